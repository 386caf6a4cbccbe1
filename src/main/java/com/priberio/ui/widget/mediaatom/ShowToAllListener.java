/*
 * Share-sheet entry offered to verified users. It captures the post's type and id as a NamedId and
 * shows an untitled confirmation dialog, stored in the atom's dialog field, that can broadcast the
 * post.
 */
package com.priberio.ui.widget.mediaatom;

import android.view.View;

import com.priberio.R;
import com.priberio.network.request.BroadcastRequest;
import com.priberio.network.request.NamedId;
import com.priberio.ui.dialog.TwoButtonDialog;

final class ShowToAllListener implements View.OnClickListener {
	final MediaAtom mediaAtom;

	ShowToAllListener(MediaAtom mediaAtom) {
		this.mediaAtom = mediaAtom;
	}

	@Override
	public final void onClick(View v) {
		NamedId id = new NamedId(BroadcastRequest.postType, mediaAtom.post.getId());
		// Here the left button confirms and the right one cancels, the reverse of the delete and
		// report dialogs.
		mediaAtom.dialog = new TwoButtonDialog(
			mediaAtom.getContext(), // context
			0, // title
			R.string.action_btn_show_to_all_dialog_content, // content
			R.string.action_btn_show_to_all_confirmation_btn, // left button
			R.string.action_btn_show_to_all_cancel_btn, // right button
			new ShowToAllConfirmListener(this, id), // left listener
			new ShowToAllCancelListener(this)); // right listener
		mediaAtom.dialog.show();
	}
}

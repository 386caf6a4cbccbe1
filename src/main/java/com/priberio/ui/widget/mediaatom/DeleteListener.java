/*
 * Action-sheet entry for deleting a post. It builds an untitled two-button confirmation with
 * cancel on the left and confirm on the right. It stores the dialog in the atom's dialog field,
 * where both button listeners look it up to dismiss it. The action sheet is hidden before the
 * dialog is shown.
 */
package com.priberio.ui.widget.mediaatom;

import android.view.View;

import com.priberio.R;
import com.priberio.ui.dialog.TwoButtonDialog;

final class DeleteListener implements View.OnClickListener {
	final MediaAtom mediaAtom;

	DeleteListener(MediaAtom mediaAtom) {
		this.mediaAtom = mediaAtom;
	}

	@Override
	public final void onClick(View v) {
		mediaAtom.dialog = new TwoButtonDialog(
			mediaAtom.getContext(), // context
			0, // title
			R.string.mediapage_upload_media_delete_media_dialog, // content
			R.string.mediapage_upload_media_report_media_dialog_cancel_btn, // left button
			R.string.mediapage_upload_media_report_media_dialog_ok_btn, // right button
			new DeleteCancelListener(this), // left listener
			new DeleteConfirmListener(this)); // right listener
		mediaAtom.hideActionBar();
		mediaAtom.dialog.show();
	}
}

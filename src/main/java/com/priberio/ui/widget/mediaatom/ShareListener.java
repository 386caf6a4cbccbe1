/*
 * Action-sheet entry that logs a share tap and opens the top bar's share options for the atom's
 * post, then hides the action sheet.
 */
package com.priberio.ui.widget.mediaatom;

import android.view.View;

import com.priberio.database.MeStore;
import com.priberio.scheme.PriberioMe;
import com.priberio.ui.widget.textbox.EntityType;

final class ShareListener implements View.OnClickListener {
	final MediaAtom mediaAtom;

	ShareListener(MediaAtom mediaAtom) {
		this.mediaAtom = mediaAtom;
	}

	@Override
	public final void onClick(View v) {
		mediaAtom.logActionSheetTap("share");
		final PriberioMe me = MeStore.getInstance().getMe();
		// The show-to-all slot gets its listener only when the current user is verified and null
		// otherwise.
		mediaAtom.getTopBar().showShareOptions(EntityType.MEDIA,
			mediaAtom.post.getId(),
			me.isVerified() ? mediaAtom.showToAllListener : null,
			mediaAtom.getCommentsListener(),
			mediaAtom.externalShareListener,
			mediaAtom.shareSheetListener,
			mediaAtom.post.getType());
		mediaAtom.hideActionBar();
	}
}

package com.priberio.ui.widget.mediaatom;

import android.view.View;

import com.priberio.ui.Navigation;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.widget.feedback.FeedbackTab;

final class CommentsListener implements View.OnClickListener {
	final MediaAtom mediaAtom;

	CommentsListener(MediaAtom mediaAtom) {
		this.mediaAtom = mediaAtom;
	}

	@Override
	public final void onClick(View v) {
		// The share sheet is closed before the post's entity page opens.
		mediaAtom.getTopBar().hideShareSheet();
		Navigation.openFeedback((RootTabActivity) mediaAtom.getContext(), mediaAtom.post.getId(), FeedbackTab.COMMENTS, false);
	}
}

package com.priberio.ui.widget.mediaatom;

import android.view.View;

import com.priberio.network.request.BroadcastRequest;
import com.priberio.ui.Navigation;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

final class CommentsListener implements View.OnClickListener {
	final MediaAtom mediaAtom;

	CommentsListener(MediaAtom mediaAtom) {
		this.mediaAtom = mediaAtom;
	}

	@Override
	public final void onClick(View v) {
		// The share sheet's "Show this": the sheet is closed before the post's show-to screen opens.
		mediaAtom.getTopBar().hideShareSheet();
		Navigation.openPairScreen((RootTabActivity) mediaAtom.getContext(), mediaAtom.post.getId(), BroadcastRequest.postType);
	}
}

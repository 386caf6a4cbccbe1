/*
 * Action-sheet entry that shows a cancelable loading dialog and sends an add-to-favorites request
 * for the atom's post; AddFavoriteCallback dismisses that dialog when the reply arrives.
 */
package com.priberio.ui.widget.mediaatom;

import android.view.View;

import com.priberio.network.request.AddToFavoritesRequest;

final class AddFavoriteListener implements View.OnClickListener {
	final MediaAtom mediaAtom;

	AddFavoriteListener(MediaAtom parent) {
		mediaAtom = parent;
	}

	@Override
	public final void onClick(View v) {
		mediaAtom.loadingIndicator.setCancelBehavior(true,true);
		mediaAtom.loadingIndicator.show();
		new AddToFavoritesRequest(new AddFavoriteCallback(this), mediaAtom.post.getId());
	}
}

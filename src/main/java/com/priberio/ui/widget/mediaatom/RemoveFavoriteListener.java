/*
 * Action-sheet entry that shows a cancelable loading dialog and sends a remove-from-favorites
 * request for the atom's post; RemoveFavoriteCallback dismisses that dialog when the reply
 * arrives.
 */
package com.priberio.ui.widget.mediaatom;

import android.view.View;

import com.priberio.network.request.RemoveFromFavoritesRequest;

final class RemoveFavoriteListener implements View.OnClickListener {
	final MediaAtom mediaAtom;

	RemoveFavoriteListener(MediaAtom parent) {
		mediaAtom = parent;
	}

	@Override
	public final void onClick(View v) {
		mediaAtom.loadingIndicator.setCancelBehavior(true,true);
		mediaAtom.loadingIndicator.show();
		new RemoveFromFavoritesRequest(new RemoveFavoriteCallback(this), mediaAtom.post.getId());
	}
}

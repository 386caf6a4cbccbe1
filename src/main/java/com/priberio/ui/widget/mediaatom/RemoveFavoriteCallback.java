/*
 * Handles the reply to a remove-from-favorites request sent by RemoveFavoriteListener. It closes
 * the action sheet and loading dialog first. On success it lowers the current user's stored
 * favorites count and saves it. A toast then reports success, the server's message or a network
 * error, and the post's favorited flag is written from the outcome.
 */
package com.priberio.ui.widget.mediaatom;

import android.app.Activity;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.database.MeStore;
import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.response.ApiResult;
import com.priberio.scheme.PriberioMe;
import com.priberio.ui.Navigation;

final class RemoveFavoriteCallback implements Callback {
	final RemoveFavoriteListener listener;

	RemoveFavoriteCallback(RemoveFavoriteListener parent) {
		listener = parent;
	}

	@Override
	public final void onDone(ParsedResponse response) {
		ApiResult apiResult = (ApiResult) response;
		listener.mediaAtom.hideActionBar();
		listener.mediaAtom.loadingIndicator.dismiss();

		boolean success = apiResult != null && apiResult.success;
		if (success) {
			final MeStore meStore = MeStore.getInstance();
			PriberioMe me = meStore.getMe();
			// Math.max keeps the count from going below zero: 3 becomes 2, and 0 stays 0 instead
			// of becoming -1.
			me.setFavoritesCount(Math.max(me.getFavoritesCount() - 1, 0));
			me.update();
			Navigation.showToastResource((Activity) listener.mediaAtom.getContext(),
				R.string.action_btn_post_screen_remove_from_favorites_success_msg,
				Toast.LENGTH_SHORT);
		} else if (apiResult != null) {
			Navigation.showToastText((Activity) listener.mediaAtom.getContext(),
				apiResult.message,
				Toast.LENGTH_SHORT);
		} else {
			Navigation.showToastResource((Activity) listener.mediaAtom.getContext(),
				R.string.network_error_msg,
				Toast.LENGTH_SHORT);
		}
		// This is the reverse of the add case: success clears the flag, and any failure leaves the
		// post marked as favorited.
		listener.mediaAtom.post.setIsFavorited(!success);
		listener.mediaAtom.post.update();
	}
}

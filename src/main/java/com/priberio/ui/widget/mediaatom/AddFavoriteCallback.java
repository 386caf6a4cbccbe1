/*
 * Handles the reply to an add-to-favorites request sent by AddFavoriteListener. After closing the
 * action sheet and the loading dialog, a successful reply raises the current user's stored
 * favorites count by one and saves it. A toast then reports success, the server's message or a
 * network error, and the post's favorited flag is written from the outcome on every path.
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

final class AddFavoriteCallback implements Callback {

	final AddFavoriteListener listener;

	AddFavoriteCallback(AddFavoriteListener params) {
		listener = params;
	}

	@Override
	public final void onDone(ParsedResponse response) {
		ApiResult apiResult = (ApiResult) response;
		listener.mediaAtom.hideActionBar();
		listener.mediaAtom.loadingIndicator.dismiss();

		// A null response picks the network-error toast, while a non-null failed result shows its
		// own message; both count as failure.
		boolean success = apiResult != null && apiResult.success;
		if (success) {
			MeStore meStore = MeStore.getInstance();
			PriberioMe me = meStore.getMe();
			me.setFavoritesCount(me.getFavoritesCount() + 1);
			me.update();
			Navigation.showToastResource((Activity) listener.mediaAtom.getContext(),
				R.string.action_btn_post_screen_add_to_favorites_success_msg,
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
		// On any failure the flag becomes false, even if the post was favorited before.
		listener.mediaAtom.post.setIsFavorited(success);
		listener.mediaAtom.post.update();
	}
}

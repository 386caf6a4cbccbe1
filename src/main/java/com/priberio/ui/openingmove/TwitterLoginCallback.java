/*
 * Gets the Twitter sign-in result. Authorisation starts the fragment's Twitter connect, and the
 * token and secret are not used here. Cancel shows the failed-auth toast.
 */
package com.priberio.ui.openingmove;

import android.widget.Toast;

import com.priberio.R;
import com.priberio.socialnetwork.twitter.AuthCallback;
import com.priberio.ui.Navigation;

final class TwitterLoginCallback extends AuthCallback {
	final TwitterClickListener clickListener;

	TwitterLoginCallback(TwitterClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public final void onAuthorized(String token, String tokenSecret) {
		clickListener.fragment.startTwitterConnect();
	}

	@Override
	public final void onCancel() {
		Navigation.showToastResource(clickListener.fragment.getActivity(),
				R.string.twitter_failed_auth_toast_text, Toast.LENGTH_LONG);
	}
}

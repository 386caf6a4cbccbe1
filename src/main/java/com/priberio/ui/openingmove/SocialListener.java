/*
 * Reacts to Facebook login events. Both onStart and onLoading show the same Facebook auth failure
 * toast, and neither starts any work.
 */
package com.priberio.ui.openingmove;

import android.widget.Toast;

import com.priberio.R;
import com.priberio.socialnetwork.core.PagesListener;
import com.priberio.ui.Navigation;

/**
 * Listener for the Facebook login. When it reports onFinish, the fragment starts its Facebook
 * friend import.
 */
final class SocialListener extends PagesListener {

	final ImportFriendsFragment fragment;

	/**
	 * Kept so the toasts can use the fragment's activity and onFinish can call
	 * startFacebookConnect.
	 */
	SocialListener(ImportFriendsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onStart() {
		Navigation.showToastResource(fragment.getActivity(),
				R.string.facebook_failed_auth_toast_text, Toast.LENGTH_LONG);
	}

	@Override
	public final void onLoading() {
		Navigation.showToastResource(fragment.getActivity(),
				R.string.facebook_failed_auth_toast_text, Toast.LENGTH_LONG);
	}

	@Override
	public final void onFinish() {
		fragment.startFacebookConnect();
	}
}

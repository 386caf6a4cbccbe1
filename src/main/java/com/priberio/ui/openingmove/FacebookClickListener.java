/*
 * On a tap, logs the Facebook find-friends event, then asks the hosting RootTabActivity to connect
 * Facebook. It hands over the fragment's own socialListener rather than a new listener.
 */
package com.priberio.ui.openingmove;

import android.view.View;

import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

final class FacebookClickListener implements View.OnClickListener {
	final ImportFriendsFragment fragment;

	FacebookClickListener(ImportFriendsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		AnalyticsTracker.getInstance().logEvent(
				AnalyticsEvent.SIGNUP_TAP_FIND_FRIENDS_FACEBOOK);
		((RootTabActivity) fragment.getActivity())
				.connectFacebook(fragment.socialListener);
	}
}

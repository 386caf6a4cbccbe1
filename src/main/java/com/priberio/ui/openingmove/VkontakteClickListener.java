/*
 * On a click, logs the VKontakte find-friends tap and asks the root tab activity to connect
 * VKontakte. It passes a VkontakteLoginCallback holding this listener, so the callback can reach
 * the fragment.
 */
package com.priberio.ui.openingmove;

import android.view.View;

import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

final class VkontakteClickListener implements View.OnClickListener {

	final ImportFriendsFragment fragment;

	VkontakteClickListener(ImportFriendsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.SIGNUP_TAP_FIND_FRIENDS_VKONTAKTE);
		((RootTabActivity) fragment.getActivity())
				.connectVkontakte(new VkontakteLoginCallback(this));
	}
}

/*
 * On a click, logs the Twitter find-friends tap and asks the root tab activity to connect Twitter.
 * It passes a TwitterLoginCallback holding this listener, so the callback can reach the fragment.
 */
package com.priberio.ui.openingmove;

import android.view.View;

import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

final class TwitterClickListener implements View.OnClickListener
{
  final ImportFriendsFragment fragment;

  TwitterClickListener(ImportFriendsFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
	public final void onClick(View v) {
		AnalyticsTracker.getInstance().logEvent(
				AnalyticsEvent.SIGNUP_TAP_FIND_FRIENDS_TWITTER);
		((RootTabActivity) this.fragment.getActivity())
				.connectTwitter(new TwitterLoginCallback(this));
	}
}

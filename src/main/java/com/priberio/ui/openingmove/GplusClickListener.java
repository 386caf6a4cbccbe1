/*
 * On a tap, logs the Google+ find-friends event and asks the hosting RootTabActivity to connect
 * Google+. It passes a new GplusLoginListener that holds this listener and that activity, and
 * through them the listener later reaches the fragment.
 */
package com.priberio.ui.openingmove;

import android.view.View;

import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

final class GplusClickListener implements View.OnClickListener
{
  final ImportFriendsFragment fragment;

  GplusClickListener(ImportFriendsFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
	public final void onClick(View v) {
		AnalyticsTracker.getInstance().logEvent(
				AnalyticsEvent.SIGNUP_TAP_FIND_FRIENDS_GPLUS);
		((RootTabActivity) this.fragment.getActivity())
				.connectGplus(new GplusLoginListener(this,
						(RootTabActivity) this.fragment.getActivity()));
	}
}

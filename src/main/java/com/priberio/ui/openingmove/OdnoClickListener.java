/*
 * On a click, logs the Odnoklassniki find-friends tap and asks the root tab activity to connect
 * Odnoklassniki. It passes an OdnoLoginCallback holding this listener, so the callback can reach
 * the fragment.
 */
package com.priberio.ui.openingmove;

import android.view.View;

import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

final class OdnoClickListener implements View.OnClickListener
{
  final ImportFriendsFragment fragment;

  OdnoClickListener(ImportFriendsFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
	public final void onClick(View v) {
		AnalyticsTracker.getInstance().logEvent(
				AnalyticsEvent.SIGNUP_TAP_FIND_FRIENDS_ODNOKLASSNIKI);
		((RootTabActivity) this.fragment.getActivity())
				.connectOdnoklassniki(new OdnoLoginCallback(this));
	}
}

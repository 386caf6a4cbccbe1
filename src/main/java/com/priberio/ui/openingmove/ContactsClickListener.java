/*
 * On a tap, starts the address-book import: it marks contacts as pending, logs the tap, posts a
 * ContactsStartUi to the UI thread to show progress, then reads the contacts off the UI thread in
 * a new ContactsReadThread.
 */
package com.priberio.ui.openingmove;

import android.view.View;

import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;

final class ContactsClickListener implements View.OnClickListener {

	final ImportFriendsFragment fragment;

	ContactsClickListener(ImportFriendsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.contactsPending = true;
		AnalyticsTracker.getInstance().logEvent(
				AnalyticsEvent.SIGNUP_TAP_FIND_FRIENDS_ADDRESSBOOK);
		fragment.runOnUiThreadSafely(new ContactsStartUi(this));
		new ContactsReadThread(this).start();
	}
}

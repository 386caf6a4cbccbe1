package com.priberio.ui.openingmove;

import android.view.View;

import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;

final class ImportFriendsFragment$22 implements View.OnClickListener {

	final ImportFriendsFragment fragment;

	ImportFriendsFragment$22(ImportFriendsFragment fragment_) {
		fragment = fragment_;
	}

	@Override
	public final void onClick(View v) {
		// contactsPending is set before the thread starts, so it is already true when the
		// background read begins.
		fragment.contactsPending = true;
		AnalyticsTracker.getInstance().logEvent(
				AnalyticsEvent.SIGNUP_TAP_FIND_FRIENDS_ADDRESSBOOK);
		fragment.runOnUiThreadSafely(new ImportFriendsFragment$22$1(this));
		new ImportFriendsFragment$22$2(this).start();
	}
}

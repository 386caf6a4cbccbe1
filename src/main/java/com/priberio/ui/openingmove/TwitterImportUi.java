package com.priberio.ui.openingmove;

import com.priberio.R;
import com.priberio.network.conversation.UserPageResponse;
import com.priberio.ui.SafeRunnable;

final class TwitterImportUi extends SafeRunnable {

	final TwitterImportCallback callback;

	final UserPageResponse response;

	TwitterImportUi(TwitterImportCallback callback, UserPageResponse response) {
		this.callback = callback;
		this.response = response;
	}

	@Override
	public final void safeRun() {
		// Runs on the UI thread. twitterPending is cleared before the shared result handler, whether
		// or not the response succeeded.
		callback.thread.fragment.twitterPending = false;

		callback.thread.fragment.showFoundUsers(response,
				R.string.opening_move_twitter_failed_connection, R.id.twitter_connection_button,
				R.string.opening_move_no_friends_found_twitter);
	}
}

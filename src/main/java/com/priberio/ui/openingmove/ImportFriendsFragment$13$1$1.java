package com.priberio.ui.openingmove;

import com.priberio.R;
import com.priberio.network.conversation.UserPageResponse;
import com.priberio.ui.SafeRunnable;

import java.util.List;

final class ImportFriendsFragment$13$1$1 extends SafeRunnable {

	final ImportFriendsFragment$13$1 callback;

	final UserPageResponse response;

	ImportFriendsFragment$13$1$1(ImportFriendsFragment$13$1 callback_, UserPageResponse response_) {
		callback = callback_;
		response = response_;
	}

	@Override
	public final void safeRun() {
		// Runs on the UI thread. access$5000 is called before the shared result handler, whether
		// or not the response succeeded.
		ImportFriendsFragment.access$5000(callback.thread.fragment);

		List list = callback.thread.fragment.twitterUsers;
		ImportFriendsFragment.access$2400(callback.thread.fragment, response,
				R.string.opening_move_twitter_failed_connection, R.id.twitter_connection_button,
				R.string.opening_move_no_friends_found_twitter);
	}
}

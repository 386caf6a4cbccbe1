package com.priberio.ui.openingmove;

import com.priberio.R;
import com.priberio.network.conversation.UserPageResponse;
import com.priberio.ui.SafeRunnable;

import java.util.List;

final class ImportFriendsFragment$15$1$1$1 extends SafeRunnable {

	final ImportFriendsFragment$15$1$1 callback;

	final UserPageResponse response;

	ImportFriendsFragment$15$1$1$1(ImportFriendsFragment$15$1$1 callback_, UserPageResponse response_) {
		callback = callback_;
		response = response_;
	}

	@Override
	public final void safeRun() {
		// UI-thread handler for the Google+ import. access$5200 runs first, then the shared
		// handler receives the Google+ strings and button id.
		ImportFriendsFragment.access$5200(callback.listener.thread.fragment);

		List list = callback.listener.thread.fragment.gplusUsers;
		ImportFriendsFragment.access$2400(callback.listener.thread.fragment, response,
				R.string.opening_move_gplus_failed_connection, R.id.gplus_connection_button,
				R.string.opening_move_no_friends_found_gplus);
	}
}

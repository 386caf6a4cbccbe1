package com.priberio.ui.openingmove;

import com.priberio.R;
import com.priberio.network.conversation.UserPageResponse;
import com.priberio.ui.SafeRunnable;

import java.util.List;

final class ImportFriendsFragment$24$1$1$1 extends SafeRunnable {

	final ImportFriendsFragment$24$1$1 callback;

	final UserPageResponse response;

	ImportFriendsFragment$24$1$1$1(ImportFriendsFragment$24$1$1 callback_, UserPageResponse response_) {
		callback = callback_;
		response = response_;
	}

	@Override
	public final void safeRun() {
		// UI-thread handler for Odnoklassniki. access$3800 runs first, then the shared handler
		// receives the Odnoklassniki strings and button id.
		ImportFriendsFragment.access$3800(callback.friendsCallback.task.fragment);

		List list = callback.friendsCallback.task.fragment.odnoUsers;
		ImportFriendsFragment.access$2400(callback.friendsCallback.task.fragment, response,
				R.string.opening_move_odnoklassniki_failed_connection,
				R.id.odno_connection_button,
				R.string.opening_move_no_friends_found_odnoklassniki);
	}
}

package com.priberio.ui.openingmove;

import com.priberio.R;
import com.priberio.network.conversation.UserPageResponse;
import com.priberio.ui.SafeRunnable;

final class OdnoImportUi extends SafeRunnable {

	final OdnoImportCallback callback;

	final UserPageResponse response;

	OdnoImportUi(OdnoImportCallback callback, UserPageResponse response) {
		this.callback = callback;
		this.response = response;
	}

	@Override
	public final void safeRun() {
		// UI-thread handler for Odnoklassniki. Clearing odnoPending runs first, then the shared handler
		// receives the Odnoklassniki strings and button id.
		callback.friendsCallback.task.fragment.odnoPending = false;

		callback.friendsCallback.task.fragment.showFoundUsers(response,
				R.string.opening_move_odnoklassniki_failed_connection,
				R.id.odno_connection_button,
				R.string.opening_move_no_friends_found_odnoklassniki);
	}
}

package com.priberio.ui.openingmove;

import com.priberio.R;
import com.priberio.network.conversation.UserPageResponse;
import com.priberio.ui.SafeRunnable;

final class GplusImportUi extends SafeRunnable {

	final GplusImportCallback callback;

	final UserPageResponse response;

	GplusImportUi(GplusImportCallback callback, UserPageResponse response) {
		this.callback = callback;
		this.response = response;
	}

	@Override
	public final void safeRun() {
		// UI-thread handler for the Google+ import. Clearing gplusPending runs first, then the shared
		// handler receives the Google+ strings and button id.
		callback.listener.thread.fragment.gplusPending = false;

		callback.listener.thread.fragment.showFoundUsers(response,
				R.string.opening_move_gplus_failed_connection, R.id.gplus_connection_button,
				R.string.opening_move_no_friends_found_gplus);
	}
}

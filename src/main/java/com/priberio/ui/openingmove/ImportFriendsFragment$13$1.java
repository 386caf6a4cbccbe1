package com.priberio.ui.openingmove;

import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.conversation.UserPageResponse;

final class ImportFriendsFragment$13$1 implements Callback {

	final ImportFriendsFragment$13 thread;

	ImportFriendsFragment$13$1(ImportFriendsFragment$13 thread_) {
		thread = thread_;
	}

	@Override
	public final void onDone(ParsedResponse parsedResponse) {
		UserPageResponse response = (UserPageResponse) parsedResponse;
		// The result is posted through runOnUiThreadSafely so that the view updates in $13$1$1 run
		// on the UI thread.
		thread.fragment.runOnUiThreadSafely(new ImportFriendsFragment$13$1$1(this, response));
	}
}

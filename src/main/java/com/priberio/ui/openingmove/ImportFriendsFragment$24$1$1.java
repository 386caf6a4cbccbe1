package com.priberio.ui.openingmove;

import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.conversation.UserPageResponse;

final class ImportFriendsFragment$24$1$1 implements Callback {

	final ImportFriendsFragment$24$1 friendsCallback;

	ImportFriendsFragment$24$1$1(ImportFriendsFragment$24$1 friendsCallback_) {
		friendsCallback = friendsCallback_;
	}

	@Override
	public final void onDone(ParsedResponse parsedResponse) {
		UserPageResponse response = (UserPageResponse) parsedResponse;
		// Hands the response to the UI thread. A null response is passed on unchanged.
		friendsCallback.task.fragment
				.runOnUiThreadSafely(new ImportFriendsFragment$24$1$1$1(this, response));
	}
}

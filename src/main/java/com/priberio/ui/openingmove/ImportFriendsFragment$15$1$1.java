package com.priberio.ui.openingmove;

import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.conversation.UserPageResponse;

final class ImportFriendsFragment$15$1$1 implements Callback {

	final ImportFriendsFragment$15$1 listener;

	ImportFriendsFragment$15$1$1(ImportFriendsFragment$15$1 listener_) {
		listener = listener_;
	}

	@Override
	public final void onDone(ParsedResponse parsedResponse) {
		UserPageResponse response = (UserPageResponse) parsedResponse;
		// Hands the server response to the UI thread, because the handler changes views through
		// the fragment.
		listener.thread.fragment.runOnUiThreadSafely(new ImportFriendsFragment$15$1$1$1(this, response));
	}
}

package com.priberio.ui.openingmove;

import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.conversation.UserPageResponse;

final class ImportFriendsFragment$22$2$1 implements Callback {

	final ImportFriendsFragment$22$2 thread;

	ImportFriendsFragment$22$2$1(ImportFriendsFragment$22$2 thread_) {
		thread = thread_;
	}

	@Override
	public final void onDone(ParsedResponse parsedResponse) {
		UserPageResponse response = (UserPageResponse) parsedResponse;
		// Posts the response to the UI thread, where contactsPending and the views are changed.
		thread.clickListener.fragment.runOnUiThreadSafely(new ImportFriendsFragment$22$2$1$1(this,
				response));
	}
}

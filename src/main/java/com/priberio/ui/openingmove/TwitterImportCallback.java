/*
 * Receives the Twitter import result, casts it to UserPageResponse and posts it to the UI thread
 * in a TwitterImportUi, which clears twitterPending and shows the found users.
 */
package com.priberio.ui.openingmove;

import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.conversation.UserPageResponse;

final class TwitterImportCallback implements Callback {

	final TwitterConnectThread thread;

	TwitterImportCallback(TwitterConnectThread thread) {
		this.thread = thread;
	}

	@Override
	public final void onDone(ParsedResponse parsedResponse) {
		UserPageResponse response = (UserPageResponse) parsedResponse;
		thread.fragment.runOnUiThreadSafely(new TwitterImportUi(this, response));
	}
}

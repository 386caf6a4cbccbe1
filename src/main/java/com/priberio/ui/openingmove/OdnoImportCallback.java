/*
 * Receives the Odnoklassniki import result, casts it to UserPageResponse and posts it to the UI
 * thread in an OdnoImportUi. That runnable clears odnoPending and shows the found users.
 */
package com.priberio.ui.openingmove;

import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.conversation.UserPageResponse;

final class OdnoImportCallback implements Callback {

	final OdnoFriendsCallback friendsCallback;

	OdnoImportCallback(OdnoFriendsCallback friendsCallback) {
		this.friendsCallback = friendsCallback;
	}

	@Override
	public final void onDone(ParsedResponse parsedResponse) {
		UserPageResponse response = (UserPageResponse) parsedResponse;
		friendsCallback.task.fragment
				.runOnUiThreadSafely(new OdnoImportUi(this, response));
	}
}

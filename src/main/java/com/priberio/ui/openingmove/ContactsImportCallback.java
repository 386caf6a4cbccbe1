/*
 * Network callback for the contacts import. It does no work itself: it posts the response, which
 * may be null, to the fragment's UI thread as a ContactsImportUi, reaching the fragment through
 * the read thread and its click listener.
 */
package com.priberio.ui.openingmove;

import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.conversation.UserPageResponse;

final class ContactsImportCallback implements Callback {

	final ContactsReadThread thread;

	ContactsImportCallback(ContactsReadThread thread) {
		this.thread = thread;
	}

	@Override
	public final void onDone(ParsedResponse parsedResponse) {
		UserPageResponse response = (UserPageResponse) parsedResponse;
		thread.clickListener.fragment.runOnUiThreadSafely(new ContactsImportUi(this,
				response));
	}
}

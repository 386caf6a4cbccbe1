/*
 * Network callback for the Google+ import. It posts the response, which may be null, to the
 * fragment's UI thread as a GplusImportUi, reaching the fragment through the people listener and
 * its connect thread.
 */
package com.priberio.ui.openingmove;

import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.conversation.UserPageResponse;

final class GplusImportCallback implements Callback {

	final GplusPeopleListener listener;

	GplusImportCallback(GplusPeopleListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onDone(ParsedResponse parsedResponse) {
		UserPageResponse response = (UserPageResponse) parsedResponse;
		listener.thread.fragment.runOnUiThreadSafely(new GplusImportUi(this, response));
	}
}

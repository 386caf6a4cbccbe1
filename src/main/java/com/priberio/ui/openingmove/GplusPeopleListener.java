/*
 * Collects Google+ people page by page into the fragment's selectedNames list, then sends every
 * collected name in one import request. Each page adds its people to that shared list. A non-null
 * next-page token requests the next page with this same listener, so the list grows across calls.
 * On the last page the list is copied to an array, cleared, and sent with a GplusImportCallback. A
 * non-zero status or any exception calls onGplusConnectFailed instead.
 */
package com.priberio.ui.openingmove;

import com.google.android.gms.common.a_2;
import com.google.android.gms.plus.a.b.l;
import com.priberio.network.request.ImportFriendsFromContactsRequest;
import com.priberio.network.request.SocialSource;

final class GplusPeopleListener implements com.google.android.gms.plus.d {
	final com.google.android.gms.plus.b_2 plusClient;
	final GplusConnectThread thread;

	GplusPeopleListener(GplusConnectThread thread,
			com.google.android.gms.plus.b_2 plusClient) {
		this.thread = thread;
		this.plusClient = plusClient;
	}

	@Override
	public final void a(a_2 status, l personBuffer, String nextPageToken) {
		// Any status other than 0 skips collection and goes to onGplusConnectFailed.
		if (status.b() == 0) {
			try {
				int countItems = personBuffer.a();
				for(int index=0;index<countItems;++index) {
					thread.fragment.selectedNames.add(personBuffer.b(index).s());
				}

				if (nextPageToken == null) {
					String[] cookies = new String[thread.fragment.selectedNames.size()];
					cookies = thread.fragment.selectedNames.toArray(cookies);
					// Cleared before the request is sent, so a later connect starts from an empty
					// list.
					thread.fragment.selectedNames.clear();
					new ImportFriendsFromContactsRequest(
							new GplusImportCallback(this), SocialSource.GPLUS, cookies);
				} else {
					// load the next page of people into this same listener
					plusClient.a(this, nextPageToken);
				}
			} catch (Exception e) {
				thread.fragment.onGplusConnectFailed();
			} finally {
				// Runs in finally, so the buffer is released on both the success path and the
				// exception path.
				personBuffer.b();
			}
		} else {
			thread.fragment.onGplusConnectFailed();
		}
	}
}

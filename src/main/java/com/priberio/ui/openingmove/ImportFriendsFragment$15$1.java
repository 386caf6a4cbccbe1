package com.priberio.ui.openingmove;

import com.google.android.gms.common.a_2;
import com.google.android.gms.plus.a.b.l;
import com.priberio.network.request.ImportFriendsFromContactsRequest;
import com.priberio.network.request.SocialSource;

/**
 * Gathers results from every page into fragment.selectedNames and sends them in one import
 * request.
 */
final class ImportFriendsFragment$15$1 implements com.google.android.gms.plus.d {
	final com.google.android.gms.plus.b_2 plusClient;
	final ImportFriendsFragment$15 thread;

	ImportFriendsFragment$15$1(ImportFriendsFragment$15 thread_,
			com.google.android.gms.plus.b_2 plusClient_) {
		thread = thread_;
		plusClient = plusClient_;
	}

	@Override
	public final void a(a_2 status, l personBuffer, String nextPageToken) {
		// Any status other than 0 skips collection and goes to access$5400.
		if (status.b() == 0) {
			try {
				int countItems = personBuffer.a();
				for(int index=0;index<countItems;++index) {
					thread.fragment.selectedNames.add(personBuffer.b(index).s());
				}

				// Only the final page, where nextPageToken is null, sends the request. The set is
				// cleared after copying, so a later import starts empty.
				if (nextPageToken == null) {
					String[] cookies = new String[thread.fragment.selectedNames.size()];
					cookies = thread.fragment.selectedNames.toArray(cookies);
					thread.fragment.selectedNames.clear();
					new ImportFriendsFromContactsRequest(
							new ImportFriendsFragment$15$1$1(this), SocialSource.GPLUS, cookies);
				} else {
					// load the next page of people into this same listener
					plusClient.a(this, nextPageToken);
				}
			} catch (Exception e) {
				ImportFriendsFragment.access$5400(thread.fragment);
			} finally {
				// Runs in finally, so it happens on the send, paging and exception paths alike.
				personBuffer.b();
			}
		} else {
			ImportFriendsFragment.access$5400(thread.fragment);
		}
	}
}

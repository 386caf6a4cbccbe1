package com.priberio.ui.openingmove;

import com.priberio.socialnetwork.odnoklassniki.OdnoklassnikiApi;
import com.priberio.ui.SafeRunnable;

final class ImportFriendsFragment$24 extends SafeRunnable {

	final ImportFriendsFragment fragment;

	ImportFriendsFragment$24(ImportFriendsFragment fragment_) {
		fragment = fragment_;
	}

	@Override
	public final void safeRun() {
		// Requests friends.get with no parameters. The result arrives in $24$1.
		OdnoklassnikiApi.request("friends.get", "get", null, new ImportFriendsFragment$24$1(this),
				fragment.getActivity());
	}
}

/*
 * Asks the Odnoklassniki API for friends.get, passing the host activity and an OdnoFriendsCallback
 * that imports the returned ids.
 */
package com.priberio.ui.openingmove;

import com.priberio.socialnetwork.odnoklassniki.OdnoklassnikiApi;
import com.priberio.ui.SafeRunnable;

final class OdnoConnectThread extends SafeRunnable {

	/**
	 * The callback reaches this fragment later through task.
	 */
	final ImportFriendsFragment fragment;

	OdnoConnectThread(ImportFriendsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void safeRun() {
		// Requests friends.get with no parameters. The result arrives in $24$1.
		OdnoklassnikiApi.request("friends.get", "get", null, new OdnoFriendsCallback(this),
				fragment.getActivity());
	}
}

package com.priberio.ui.openingmove;

import com.priberio.ui.SafeRunnable;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

final class OdnoFailedUi extends SafeRunnable {

	final OdnoFriendsCallback friendsCallback;

	OdnoFailedUi(OdnoFriendsCallback friendsCallback) {
		this.friendsCallback = friendsCallback;
	}

	@Override
	public final void safeRun() {
		// Error path. odnoPending is cleared first, then the indicator is hidden only when
		// isConnecting() is false.
		friendsCallback.task.fragment.odnoPending = false;
		if (!friendsCallback.task.fragment.isConnecting()) {
			((RootTabActivity) friendsCallback.task.fragment.getActivity()).hideProgress();
		}
	}
}

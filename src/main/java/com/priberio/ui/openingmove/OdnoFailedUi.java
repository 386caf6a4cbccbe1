package com.priberio.ui.openingmove;

import com.priberio.ui.SafeRunnable;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

final class OdnoFailedUi extends SafeRunnable {

	final OdnoFriendsCallback friendsCallback;

	OdnoFailedUi(OdnoFriendsCallback friendsCallback_) {
		friendsCallback = friendsCallback_;
	}

	@Override
	public final void safeRun() {
		// Error path. The indicator is hidden only when isConnecting() is false, and odnoPending
		// is cleared afterwards.
		if (!friendsCallback.task.fragment.isConnecting()) {
			((RootTabActivity) friendsCallback.task.fragment.getActivity()).hideProgress();
		}
		friendsCallback.task.fragment.odnoPending = false;
	}
}

package com.priberio.ui.openingmove;

import com.priberio.ui.SafeRunnable;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

final class ImportFriendsFragment$24$1$2 extends SafeRunnable {

	final ImportFriendsFragment$24$1 friendsCallback;

	ImportFriendsFragment$24$1$2(ImportFriendsFragment$24$1 friendsCallback_) {
		friendsCallback = friendsCallback_;
	}

	@Override
	public final void safeRun() {
		// Error path. The indicator is hidden only when isConnecting() is false, and access$3800
		// is called afterwards.
		if (!friendsCallback.task.fragment.isConnecting()) {
			((RootTabActivity) friendsCallback.task.fragment.getActivity()).hideProgress();
		}
		ImportFriendsFragment.access$3800(friendsCallback.task.fragment);
	}
}

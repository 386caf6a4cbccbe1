package com.priberio.ui.openingmove;

import com.priberio.ui.SafeRunnable;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

final class ImportFriendsFragment$13$2 extends SafeRunnable {

	final ImportFriendsFragment$13 thread;

	ImportFriendsFragment$13$2(ImportFriendsFragment$13 thread_) {
		thread = thread_;
	}

	@Override
	public final void safeRun() {
		// The loading indicator stays up while isConnecting() reports another import still
		// running.
		if (!thread.fragment.isConnecting()) {
			((RootTabActivity) thread.fragment.getActivity()).hideProgress();
		}
	}
}

/*
 * After a Twitter connect error, hides the root activity's progress indicator on the UI thread
 * unless the fragment's isConnecting() is true.
 */
package com.priberio.ui.openingmove;

import com.priberio.ui.SafeRunnable;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

final class TwitterFailedUi extends SafeRunnable {

	final TwitterConnectThread thread;

	TwitterFailedUi(TwitterConnectThread thread) {
		this.thread = thread;
	}

	@Override
	public final void safeRun() {
		if (!thread.fragment.isConnecting()) {
			((RootTabActivity) thread.fragment.getActivity()).hideProgress();
		}
	}
}

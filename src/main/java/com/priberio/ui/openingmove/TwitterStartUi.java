/*
 * A UI-thread runnable that shows the root tab activity's progress indicator by calling
 * showProgress(true).
 */
package com.priberio.ui.openingmove;

import com.priberio.ui.SafeRunnable;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

final class TwitterStartUi extends SafeRunnable {

	final ImportFriendsFragment fragment;

	TwitterStartUi(ImportFriendsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void safeRun() {
		((RootTabActivity) fragment.getActivity()).showProgress(true);
	}
}

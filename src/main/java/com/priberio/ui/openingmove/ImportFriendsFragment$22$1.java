package com.priberio.ui.openingmove;

import com.priberio.ui.SafeRunnable;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

/**
 * Shows the loading indicator for the address-book import. It is posted from the click in $22.
 */
final class ImportFriendsFragment$22$1 extends SafeRunnable {
	final ImportFriendsFragment$22 clickListener;

	ImportFriendsFragment$22$1(ImportFriendsFragment$22 clickListener_) {
		clickListener = clickListener_;
	}

	@Override
	public final void safeRun() {
		((RootTabActivity) clickListener.fragment.getActivity()).showProgress(true);
	}
}

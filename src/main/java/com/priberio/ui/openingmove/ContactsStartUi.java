/*
 * Posted to the UI thread when the contacts tap is handled. It calls showProgress(true) on the
 * fragment's activity, which must be a RootTabActivity or the cast fails.
 */
package com.priberio.ui.openingmove;

import com.priberio.ui.SafeRunnable;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

final class ContactsStartUi extends SafeRunnable {
	final ContactsClickListener clickListener;

	ContactsStartUi(ContactsClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public final void safeRun() {
		((RootTabActivity) clickListener.fragment.getActivity()).showProgress(true);
	}
}

/*
 * Calls notifyDataSetChanged on the owning adapter. UserListAdapter.showStatus posts it through
 * runOnUiThread so that the refresh runs on the UI thread.
 */
package com.priberio.ui.listviewadapters;

import com.priberio.ui.SafeRunnable;

final class NotifyRunnable extends SafeRunnable {
	final UserListAdapter owner;
	
	NotifyRunnable(final UserListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public final void safeRun() {
		owner.notifyDataSetChanged();
	}
}

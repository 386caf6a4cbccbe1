/*
 * Copies the adapter's selectedCount into the top bar. notifySelectionChanged posts it after each
 * selection change, so setTopBar must have been called first.
 */
package com.priberio.ui.listviewadapters;

import com.priberio.ui.SafeRunnable;

final class UpdateTopBarRunnable extends SafeRunnable {
	final UserListAdapter owner;
	
	UpdateTopBarRunnable(final UserListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public final void safeRun() {
		owner.topBar.setSelectedCount(owner.selectedCount);
	}
}

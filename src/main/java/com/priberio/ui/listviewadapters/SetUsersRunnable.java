/*
 * UI-thread step of UserListAdapter.setUsers. It merges the given users at the top as a cache
 * update, which skips prepending the selection, and then redraws the list.
 */
package com.priberio.ui.listviewadapters;

import com.priberio.ui.SafeRunnable;

import java.util.List;

final class SetUsersRunnable extends SafeRunnable {
	final UserListAdapter owner;
	final List users;
	
	SetUsersRunnable(final UserListAdapter owner, final List users) {
		this.owner = owner;
		this.users = users;
	}

	@Override
	public final void safeRun() {
		owner.updateItems(users, true, true);
		owner.notifyDataSetChanged();
	}
}

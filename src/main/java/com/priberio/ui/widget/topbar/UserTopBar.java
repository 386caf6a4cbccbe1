package com.priberio.ui.widget.topbar;

import android.content.Context;

import com.priberio.R;

/**
 * Backable bar of a user page; the page sets its title.
 */
public final class UserTopBar extends DefaultBackableTopBar {

	public UserTopBar(final Context context) {
		super(context);
	}

	@Override
	protected final int getTitleResId() {
		return 0;
	}
}

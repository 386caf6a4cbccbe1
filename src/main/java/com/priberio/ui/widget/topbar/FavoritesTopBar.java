/*
 * Gives the favorites list's backable top bar its title string; all else comes from
 * DefaultBackableTopBar.
 */
package com.priberio.ui.widget.topbar;

import android.content.Context;

import com.priberio.R;

/**
 * Backable bar of the favorites list.
 */
public final class FavoritesTopBar extends DefaultBackableTopBar {

	public FavoritesTopBar(final Context context) {
		super(context);
	}

	@Override
	protected final int getTitleResId() {
		return R.string.top_bar_title_favorites;
	}
}

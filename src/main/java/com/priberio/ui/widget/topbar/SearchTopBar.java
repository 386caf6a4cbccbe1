package com.priberio.ui.widget.topbar;

import android.content.Context;

import com.priberio.R;

/**
 * Root bar of the me tab: title, action and search buttons.
 */
public final class SearchTopBar extends DefaultRootTopBar {

	public SearchTopBar(final Context context) {
		super(context);
	}

	@Override
	protected final int getTitleResId() {
		return R.string.top_bar_title_me;
	}

	@Override
	protected final int getLayoutResId() {
		return R.layout.top_bar_two_buttons_layout;
	}
}

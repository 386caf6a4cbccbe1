package com.priberio.ui.widget.topbar;

import android.content.Context;

import com.priberio.R;

/**
 * Root bar of the my feed tab: title, action and search buttons and the carrier logo.
 */
public final class MyFeedTopBar extends DefaultRootTopBar {

	public MyFeedTopBar(final Context context) {
		super(context);
	}

	@Override
	protected final int getTitleResId() {
		return R.string.top_bar_title_my_feed;
	}

	@Override
	protected final int getLayoutResId() {
		return R.layout.top_bar_two_buttons_layout;
	}
}

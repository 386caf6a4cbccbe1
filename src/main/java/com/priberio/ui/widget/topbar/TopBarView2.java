package com.priberio.ui.widget.topbar;

import android.content.Context;

import com.priberio.R;

/**
 * Backable bar of the subscribed users list.
 */
public final class TopBarView2 extends DefaultBackableTopBar {

	public TopBarView2(final Context context) {
		super(context);
	}

	@Override
	protected final int getTitleResId() {
		return R.string.top_bar_title_subscribed;
	}
}

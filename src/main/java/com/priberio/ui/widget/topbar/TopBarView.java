package com.priberio.ui.widget.topbar;

import android.content.Context;

import com.priberio.R;

/**
 * Backable bar of a media page, without a title.
 */
public final class TopBarView extends DefaultBackableTopBar {

	public TopBarView(final Context context) {
		super(context);
	}

	@Override
	protected final int getTitleResId() {
		return 0;
	}
}

/*
 * Back-navigable top bar whose only customization is the channel title string resource.
 */
package com.priberio.ui.widget.topbar;

import android.content.Context;

import com.priberio.R;

public final class TopBarChannelScreen extends DefaultBackableTopBar {

	public TopBarChannelScreen(final Context context) {
		super(context);
	}

	@Override
	protected final int getTitleResId() {
		return R.string.top_bar_title_channel;
	}
}

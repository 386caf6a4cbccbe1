/*
 * Back-navigable top bar with the live title, offering a code constructor and an attribute-set
 * constructor so it can also be inflated from XML.
 */
package com.priberio.ui.widget.topbar;

import android.content.Context;
import android.util.AttributeSet;

import com.priberio.R;

public class TopBarLiveScreen extends DefaultBackableTopBar {

	public TopBarLiveScreen(final Context context) {
		super(context);
	}

	public TopBarLiveScreen(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final int getTitleResId() {
		return R.string.top_bar_title_live;
	}
}

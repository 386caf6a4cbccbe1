/*
 * Back-navigable top bar showing the find-friends title; it adds nothing else to its superclass.
 */
package com.priberio.ui.widget.topbar;

import android.content.Context;

import com.priberio.R;

public final class TopBarFindFriendsBackScreen extends DefaultBackableTopBar {

	public TopBarFindFriendsBackScreen(final Context context) {
		super(context);
	}

	@Override
	protected final int getTitleResId() {
		return R.string.top_bar_title_find_friends;
	}
}

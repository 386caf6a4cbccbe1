/*
 * Back-navigable top bar showing the username title, with its action icon swapped for the next
 * icon once the superclass constructor returns.
 */
package com.priberio.ui.widget.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.priberio.R;

public class TopBarChangeUsernameScreen extends DefaultBackableTopBar {

	public TopBarChangeUsernameScreen(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		((ImageView) findViewById(R.id.top_bar_action_btn_icon)).setImageResource(R.drawable.topbar_next_icn);
	}

	@Override
	protected final int getTitleResId() {
		return R.string.top_bar_title_username;
	}

}

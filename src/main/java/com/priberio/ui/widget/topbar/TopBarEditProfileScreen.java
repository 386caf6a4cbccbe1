/*
 * Back-navigable top bar showing the edit-profile title, with its action icon replaced by the next
 * icon during construction.
 */
package com.priberio.ui.widget.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.priberio.R;

public class TopBarEditProfileScreen extends DefaultBackableTopBar {

	public TopBarEditProfileScreen(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		((ImageView) findViewById(R.id.top_bar_action_btn_icon)).setImageResource(R.drawable.topbar_next_icn);
	}

	@Override
	protected final int getTitleResId() {
		return R.string.top_bar_title_edit_profile;
	}

}

/*
 * Back-navigable top bar for choosing a place: it shows the choose-place title and makes the
 * action button visible with an add-place icon.
 */
package com.priberio.ui.widget.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.priberio.R;

public class TopBarChoosePlaceScreen extends DefaultBackableTopBar {

	public TopBarChoosePlaceScreen(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		ViewGroup actionBtn = (ViewGroup) findViewById(R.id.top_bar_action_btn);
		// Made visible here rather than relying on the inflated layout's default visibility.
		actionBtn.setVisibility(View.VISIBLE);
		ImageView actionIcon = (ImageView) findViewById(R.id.top_bar_action_btn_icon);
		actionIcon.setImageResource(R.drawable.topbar_add_place_icn);
	}

	@Override
	protected final int getTitleResId() {
		return R.string.top_bar_title_choose_place;
	}
}

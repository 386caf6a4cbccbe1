/*
 * Back-navigable top bar showing the crop-photo caption, with the action button made visible and
 * given the go icon.
 */
package com.priberio.ui.widget.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberio.R;

public class TopBarCropCoverForLive extends DefaultBackableTopBar {

	public TopBarCropCoverForLive(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		
		ViewGroup actionBtn = (ViewGroup) findViewById(R.id.top_bar_action_btn);
		actionBtn.setVisibility(View.VISIBLE);
		ImageView actionIcon = (ImageView) findViewById(R.id.top_bar_action_btn_icon);
		actionIcon.setImageResource(R.drawable.topbar_go);
		// GONE also removes the label's space from layout, so the action button shows only its
		// icon.
		TextView actionLabel = (TextView) findViewById(R.id.top_bar_action_label);
		actionLabel.setVisibility(View.GONE);
	}
	
	@Override
	protected final int getTitleResId() {
		return R.string.crop_photo_for_live_topbar_caption;
	}
}

/*
 * Root top bar on the show-to layout that adds back navigation and a visible go action button;
 * init later fills in the action label with the uppercased go text and reveals it.
 */
package com.priberio.ui.widget.topbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberio.R;

public class TopBarMediaUploadScreen extends DefaultRootTopBar {
	

	private TextView actionLabel;

	public TopBarMediaUploadScreen(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		View backBtn = findViewById(R.id.top_bar_back_btn);
		// The back press goes to the hosting activity, so this view must be created with an
		// Activity context or the cast fails on tap.
		backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Activity) getContext()).onBackPressed();
			}
		});
		View actionBtn = findViewById(R.id.top_bar_action_btn);
		actionBtn.setVisibility(View.VISIBLE);
		ImageView actionIcon = (ImageView) findViewById(R.id.top_bar_action_btn_icon);
		actionIcon.setImageResource(R.drawable.topbar_go);
		actionLabel = (TextView) findViewById(R.id.top_bar_action_label);
	}

	@SuppressLint("DefaultLocale")
	public final void init(){
		if (actionLabel != null) {
			// toUpperCase uses the default locale, which the lint suppression above acknowledges.
			actionLabel.setText(getResources().getString(R.string.live_screen_go).toUpperCase());
			actionLabel.setVisibility(View.VISIBLE);
		}
}
	
	@Override
	protected int getTitleResId() {
		return 0;
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.top_bar_show_to_layout;
	}
}

/*
 * Root top bar for the discover screen, built on a two-button layout with an action button and a
 * search button. It starts with the action button hidden. showSearchButtons reveals both buttons
 * with a fade-in, while setSearchMode leaves only the search button visible, optionally animating
 * the switch. The two fade animations are loaded once in the constructor and shared by both
 * methods.
 */
package com.priberio.ui.widget.topbar;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.priberio.R;

public final class TopBarDiscoverScreen extends DefaultRootTopBar {
	
	private Animation fadeInAnimation, fadeOutAnimation;

	public TopBarDiscoverScreen(final Context context) {
		super(context);

		// Runs before the animations are loaded, which is fine since init only changes visibility.
		init();
		
		fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
		fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);

	}

	public final void init() {
		View actionBtn = findViewById(R.id.top_bar_action_btn);
		actionBtn.setVisibility(View.GONE);
	}

	@Override
	protected final int getTitleResId() {
		return R.string.top_bar_title_discover;
	}

	@Override
	protected final int getLayoutResId() {
		return R.layout.top_bar_two_buttons_layout;
	}
	
	public final void showSearchButtons() {
		ImageView icon = (ImageView)findViewById(R.id.top_bar_action_btn_icon);
		icon.setImageResource(R.drawable.topbar_action_icn);
		
		ImageView searchIcon = (ImageView)findViewById(R.id.top_bar_search_icon);
		searchIcon.setBackgroundResource(R.drawable.topbar_search_icn);
		
		findViewById(R.id.top_bar_action_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.top_bar_search_btn).setVisibility(View.VISIBLE);
		
		findViewById(R.id.top_bar_action_btn).startAnimation(fadeInAnimation);
		findViewById(R.id.top_bar_search_btn).startAnimation(fadeInAnimation);
	}
	
	public final void setSearchMode(final boolean animate) {
		ImageView searchIcon = (ImageView)findViewById(R.id.top_bar_action_btn_icon);
		
		searchIcon.setImageResource(R.drawable.topbar_search_icn);
		
		if (animate) {
			//animate fades
			findViewById(R.id.top_bar_action_btn).startAnimation(fadeOutAnimation);
			// Visibility is set just after the animations start, so the end state matches the
			// non-animated case: action button gone, search button shown.
			findViewById(R.id.top_bar_search_btn).startAnimation(fadeInAnimation);
		}
		
		//same for when not animate
		findViewById(R.id.top_bar_action_btn).setVisibility(View.GONE);
		findViewById(R.id.top_bar_search_btn).setVisibility(View.VISIBLE);
	}	
}

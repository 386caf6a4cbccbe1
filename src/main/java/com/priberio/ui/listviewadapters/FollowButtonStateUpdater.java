/*
 * Redraws a follow button for one of three follow states: selected flag, tag, text size and
 * caption. It then hides the button's progress overlay. UserListAdapter2.setFollowButtonState
 * builds it and posts it to the UI thread through the activity, so all view changes run there
 * inside SafeRunnable's safeRun.
 */
package com.priberio.ui.listviewadapters;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.priberio.R;
import com.priberio.scheme.PriberioUser;
import com.priberio.ui.SafeRunnable;

final class FollowButtonStateUpdater extends SafeRunnable {
	final int state;
	final Button button;
	final Resources resources;
FollowButtonStateUpdater(final int state,final Button button,final Resources resources,final FrameLayout overlay,final ImageView progressBar){
	super();
	this.state = state;
	this.button = button;
	this.resources = resources;
	this.overlay = overlay;
	this.progressBar = progressBar;
}
final FrameLayout overlay ;
final ImageView progressBar;
	@Override
	public void safeRun(){
		 
	// A state other than the three cases leaves the button untouched, but the overlay below is
	// still hidden.
	switch(state){
		case PriberioUser.UNFOLLOW_STATE:
	        button.setSelected(false);
			// The tags 0, 1 and 2 record which of the three states the button now shows.
			button.setTag(Integer.valueOf(0));
        	button.setTextSize(TypedValue.COMPLEX_UNIT_PX,resources.getDimension(R.dimen.follow_button_progress_bar_unselected_text_size));
        	button.setText(R.string.user_item_in_list_follow_btn_unselected_caption);
        break;
		case PriberioUser.FOLLOW_STATE:
	        button.setSelected(true);
			button.setTag(Integer.valueOf(1));
        	button.setTextSize(TypedValue.COMPLEX_UNIT_PX,resources.getDimension(R.dimen.follow_button_progress_bar_selected_text_size));
        	button.setText(R.string.user_page_unfollow_btn_text);
        break;
		case PriberioUser.PENDING_FOLLOW_REQUEST_STATE:
	        button.setSelected(false);
			button.setTag(Integer.valueOf(2));
        	button.setTextSize(TypedValue.COMPLEX_UNIT_PX,resources.getDimension(R.dimen.follow_button_progress_bar_selected_text_size));
        	button.setText(R.string.user_page_follow_btn_requested_text);
        break;
	}
	
	// Only when the overlay is showing does it need hiding, and then the progress bar's animation
	// is cleared with it.
	if (overlay.getVisibility() == View.VISIBLE) {
		overlay.setVisibility(View.GONE);
		progressBar.clearAnimation();
		progressBar.setVisibility(View.GONE);
	}
}}

/*
 * Base header for a user's feed that fixes three counters and places the username either beside or
 * below the full name. layoutUsername reads the widths in usernameWidth and fullNameWidth, which
 * this class never sets, and succeeds at most once per instance because of layoutDone. After
 * choosing a placement it sets the username text, reveals the username 50 ms later and calls the
 * onUsernameLaidOut hook. showHeaderViews makes the counters, separators, arrows, follow button
 * and picture visible.
 */
package com.priberio.ui.widget.switchablefeed;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.base.BaseEntity2;
import com.priberio.util2.DisplayUtils;

/**
 * 
 * user header view.
 * 
 *
 * @param <T> - an extension of {@link BaseEntity2}
 */
public abstract class UserHeader<T extends BaseEntity2> extends FollowableHeader<T> {

	/**
	 * Measured pixel widths; 0 means not measured yet.
	 */
	public int usernameWidth;
	public int fullNameWidth;
	private boolean layoutDone = false;
	
	public UserHeader(Context context) {
		super(context);
	}

	//ids of counters.
	private int[] counterIds = new int[]{R.id.posts_text_container_like_view, R.id.go_to_followers_btn_container_like_view,R.id.go_to_following_users_btn_container_like_view};
	
	/**
	 * setCounterWidths gives each of these three counters an equal third of the width.
	 */
	@Override
	protected final int[] getCounterIds() {
		return counterIds;
	}

	protected final void layoutUsername() {
		if (headerView != null && layoutDone == false) {
			int screenWidth = DisplayUtils.shorterSidePx;
			
			int leftMargin = getResources().getDimensionPixelSize(R.dimen.user_header_username_left_margin);

			// Space left for the username, e.g. 1080 - 600 - 40 = 440px.
			int usernameSpace = screenWidth - fullNameWidth - leftMargin;
			
			//whether the space left for the username is below the minimum threshold
			boolean sameLine = usernameSpace < getResources().getDimensionPixelSize(R.dimen.user_header_username_min_space_threshold);
			
			// Unless the space is already under the threshold, both widths must be measured first.
			// Returning here leaves layoutDone false, so a later call retries.
			if (!sameLine && (fullNameWidth == 0 || usernameWidth == 0))
				return;
			
			TextView usernameText = ((TextView)headerView.findViewById(R.id.header_username));
			RelativeLayout.LayoutParams usernameLayout = (RelativeLayout.LayoutParams)usernameText.getLayoutParams();

			// The username fits beside the name when the space exceeds its width, e.g. 440px of
			// space for a 300px username. Zero widths always take the other branch.
			if (usernameSpace > usernameWidth && usernameSpace != 0 && usernameWidth != 0) {
				usernameLayout.topMargin = getResources().getDimensionPixelSize(R.dimen.user_header_username_top_margin);
				usernameLayout.addRule(RelativeLayout.RIGHT_OF, R.id.header_user_full_name);
				usernameLayout.addRule(RelativeLayout.BELOW, -1);
			} else {
				// Below the name, the full name gets a " / " suffix and the following-you text
				// gets its own top margin.
				usernameLayout.leftMargin = getResources().getDimensionPixelSize(R.dimen.user_header_username_left_margin);
				usernameLayout.topMargin = 0;
				usernameLayout.addRule(RelativeLayout.RIGHT_OF, -1);
				usernameLayout.addRule(RelativeLayout.BELOW, R.id.header_user_full_name);

				((RelativeLayout.LayoutParams)headerView.findViewById(R.id.user_is_following_you_text).getLayoutParams()).topMargin = getResources().getDimensionPixelSize(R.dimen.user_header_is_following_top_margin);
				((TextView)headerView.findViewById(R.id.header_user_full_name)).setText(getFullName2() + " / ");
			}

			usernameText.setText(getUsername2());
			// The params are set back so the new rules and margins take effect.
			headerView.findViewById(R.id.header_username).setLayoutParams(usernameLayout);
			layoutDone = true;
			// getHandler() returns null while the view is detached, so the header must be attached
			// by now.
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					headerView.findViewById(R.id.header_username).setVisibility(View.VISIBLE);
					onUsernameLaidOut();
				}
			}, 50); 

		} 
	}
	
	protected abstract String getFullName2();
	
	protected abstract String getUsername2();
	
	/**
	 * Empty hook, run after the username is shown.
	 */
	protected void onUsernameLaidOut() {};
	
	protected final void showHeaderViews() {
		// Does nothing before headerView exists.
		if (headerView != null) {
			((View)headerView.findViewById(R.id.posts_text_container_like_view)).setVisibility(View.VISIBLE);
			((View)headerView.findViewById(R.id.posts_counter)).setVisibility(View.VISIBLE);
			((View)headerView.findViewById(R.id.separator_1)).setVisibility(View.VISIBLE);
			((View)headerView.findViewById(R.id.go_to_following_users_btn_container_like_view)).setVisibility(View.VISIBLE);
			((View)headerView.findViewById(R.id.header_user_following_text)).setVisibility(View.VISIBLE);
			((View)headerView.findViewById(R.id.following_counter)).setVisibility(View.VISIBLE);
			((View)headerView.findViewById(R.id.separator_2)).setVisibility(View.VISIBLE);
			((View)headerView.findViewById(R.id.following_arrow)).setVisibility(View.VISIBLE);
			((View)headerView.findViewById(R.id.go_to_followers_btn_container_like_view)).setVisibility(View.VISIBLE);
			((View)headerView.findViewById(R.id.followers_arrow)).setVisibility(View.VISIBLE);
			((View)headerView.findViewById(R.id.followers_text)).setVisibility(View.VISIBLE);
			((View)headerView.findViewById(R.id.followers_counter)).setVisibility(View.VISIBLE);
			((View)headerView.findViewById(R.id.follow_btn)).setVisibility(View.VISIBLE);
			((View)headerView.findViewById(R.id.userpic)).setVisibility(View.VISIBLE);
		}
	}
}

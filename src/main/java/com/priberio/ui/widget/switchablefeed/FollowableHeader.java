/*
 * Base header for a feed of posts about an entity that can be followed, holding the follow button,
 * its progress overlay and the followers text. A follow request shows the overlay through
 * showFollowLoading, and the shared listener receives the result. updateFollowState then repaints
 * the button on the UI thread, lets the subclass refresh its counters through
 * findMostVisiblePosition, and hides the overlay. followButton and followersText are never set
 * here, so they must be assigned before any follow method runs. setCounterWidths splits the
 * shorter screen side evenly among the counter views the subclass names.
 */
package com.priberio.ui.widget.switchablefeed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.base.BaseEntity2;
import com.priberio.base.FollowableEntity;
import com.priberio.log.ErrorLogger;
import com.priberio.network.conversation.PostListResponse;
import com.priberio.network.feed.UserFeed;
import com.priberio.scheme.PriberioPost;
import com.priberio.ui.Navigation;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.listviewadapters.FollowCallback;
import com.priberio.util2.DisplayUtils;

public abstract class FollowableHeader<E extends BaseEntity2> extends SwitchableFeedView<E, PriberioPost, PostListResponse, UserFeed> {

	protected FrameLayout followOverlay; 
	protected ImageView followProgress;
	protected Button followButton;
	protected TextView followersText;
	
	public FollowableHeader(Context context) {
		super(context);
		// headerView is read right after super(context), so it must already exist by then.
		followOverlay = (FrameLayout) headerView.findViewById(R.id.follow_btn_overlay);
		followProgress = (ImageView) headerView.findViewById(R.id.follow_btn_dialog_progress_bar);
	}
	
	/**
	 * The callback is shared by follow requests. An error shows a toast only when it carries a
	 * message, and the context must be an Activity for that cast.
	 */
	protected FollowCallback listener = new FollowCallback() {

		@Override
		public void onFollowChanged(boolean following) {
			updateFollowState(following);
		}

		@Override
		public void onFollowError(String errorMessage) {
			if (errorMessage != null) {
				Navigation.showToastText((Activity)getContext(), errorMessage, Toast.LENGTH_SHORT);
			}
			
		}
	};

	/**
	 * Each counter gets an equal share of the shorter screen side, e.g. 3 counters on 1080px get
	 * 360px each. Any exception, such as a parent that is not a RelativeLayout, is logged and
	 * stops the resizing.
	 */
	protected final void setCounterWidths() {
		try{
			int screenWidth = DisplayUtils.shorterSidePx;
			int[] counterIds =  getCounterIds();
			
			if (counterIds != null && counterIds.length != 0)	{
				
				int containerWidth = screenWidth/counterIds.length;
				
				for (int i=0; i<counterIds.length; i++) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)findViewById(counterIds[i]).getLayoutParams();
					
					params.width = containerWidth;
					findViewById(counterIds[i]).setLayoutParams(params);	
				}
			}
		}
		catch (Exception err) {
			ErrorLogger.logError("SwitchableFeedOnlyPosts", "Exception while setuping counters views in header. Make sure all counters' direct parent is relative layout");
		}
	}

	/**
	 * The button's selection mirrors the entity's current follow state, so entity must be a
	 * FollowableEntity. Its text is cleared while the spinner runs.
	 */
	protected void showFollowLoading() {
		followButton.setSelected(((FollowableEntity)entity).isFollowed());
		followOverlay.setVisibility(View.VISIBLE);
		followProgress.setVisibility(View.VISIBLE);
		followButton.setText(null);
		followProgress.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.progress_bar_spinner));
	}
	
	
	/**
	 * It acts only while the overlay is visible, so repeat calls change nothing.
	 */
	final void hideFollowLoading() {
		if (followOverlay.getVisibility() == View.VISIBLE) {
			followOverlay.setVisibility(View.GONE);
			followProgress.clearAnimation();
			followProgress.setVisibility(View.GONE);
		}
	}
	
	
	protected abstract int[] getCounterIds();
	protected abstract void findMostVisiblePosition();
	
	/**
	 * The repaint is posted to the UI thread, so callers may be on any thread. The context must be
	 * a RootTabActivity.
	 */
	protected final void updateFollowState(final boolean following) {
		
		((RootTabActivity)getContext()).runOnUiThread(new SafeRunnable(){
			@Override
			public void safeRun() {
				if (following) {
					followButton.setSelected(true);
					followButton.setText(R.string.user_page_unfollow_btn_text);
				} else {
					followButton.setSelected(false);
					followButton.setText(R.string.user_page_follow_btn_text);
				}
				// Subclasses refresh counters here; e.g. PlaceHeader rewrites the followers count.
				findMostVisiblePosition();
				hideFollowLoading();
			}
		});		
	}

}

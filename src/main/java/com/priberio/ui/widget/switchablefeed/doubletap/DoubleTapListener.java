/*
 * Turns taps on a feed item into listener calls: a double tap animates the item's image and
 * reports a love, while a single tap is held for 400 ms and reported as a selection only if no
 * double tap came in meanwhile. The doubleTapped flag is the state shared by the double-tap
 * callback and the delayed single-tap runnable.
 */
package com.priberio.ui.widget.switchablefeed.doubletap;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import com.priberio.R;
import com.priberio.global.GlobalContext;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.Navigation;

/**
 * Handles {@link android.view.GestureDetector} callbacks. Performs appropriate actions for a given
 * {@link FeedItem}.
 */
public final class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
	/**
	 * Assigned by the caller before taps arrive; while null, a double tap only sets the flag and a
	 * single tap reports nothing.
	 */
	public FeedItem item;
	boolean doubleTapped;

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true claims the gesture, so the detector keeps reporting its later events.
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		doubleTapped = true;

		if (item != null) {

			Context appContext = GlobalContext.getInstance();
			Animation animLove = AnimationUtils.loadAnimation(appContext, R.anim.big_list_item_quick_love_scale_animation);
			animLove.setInterpolator(new DecelerateInterpolator(1.3f));
			animLove.setFillAfter(false);
			
			animLove.setAnimationListener(new AnimationListener() {

				public void onAnimationStart(Animation animation) {}

				public void onAnimationRepeat(Animation animation) {}

				public void onAnimationEnd(Animation animation) {
					
					item.imageView.setVisibility(View.INVISIBLE);
					
				}
			});

			// The image is visible only while the animation runs and is hidden again when it ends.
			item.imageView.setVisibility(View.VISIBLE);
			item.imageView.startAnimation(animLove);

			if (item.listener != null) {
				item.listener.onItemLoved(item);
			}
		}

		return true;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		// Delay the single tap so a following double tap can cancel it
		Navigation.postDelayed(new SafeRunnable() {
			
			@Override
			public void safeRun() {
			
				if (!doubleTapped) {

					
					if (item != null && item.listener != null) {
						item.listener.onItemSelected(item);
					}
				} else {
					// Consumes the flag set by the double tap, so the next single tap is reported
					// normally; item is read when the delay ends, not when the tap happened.
					doubleTapped = false;
				}
				
				
			}
			
		}, 400L);
		
		return super.onSingleTapUp(e);

	}

}

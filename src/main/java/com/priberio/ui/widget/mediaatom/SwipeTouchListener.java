/*
 * Before each touch, stores the touched view's tag as the current FeedItem in the shared
 * DoubleTapListener. It then feeds the event to a GestureDetector built on that same listener, so
 * gesture callbacks see the item under the finger. Views using it must carry a FeedItem tag.
 */
package com.priberio.ui.widget.mediaatom;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.priberio.ui.widget.switchablefeed.doubletap.DoubleTapListener;
import com.priberio.ui.widget.switchablefeed.doubletap.FeedItem;

public final class SwipeTouchListener implements View.OnTouchListener {
	
	
	private final DoubleTapListener gestureListener;
	private final GestureDetector gestureDetector;

	public SwipeTouchListener(Activity activity, DoubleTapListener dtl) {
		gestureListener = dtl;
		gestureDetector = new GestureDetector(activity, gestureListener);
	}


	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		gestureListener.item = (FeedItem) v.getTag();
		return gestureDetector.onTouchEvent(event);
	}


}

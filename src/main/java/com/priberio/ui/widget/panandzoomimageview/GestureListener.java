/*
 * Turns gestures from a GestureDetector into calls on the ImageViewTouch it holds, each gated by
 * that view's enabled flag; returning false leaves the gesture unhandled.
 */
package com.priberio.ui.widget.panandzoomimageview;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Double tap steps the zoom, a drag pans and a fling scrolls the image of an ImageViewTouch.
 */
class GestureListener extends GestureDetector.SimpleOnGestureListener {
	final ImageViewTouch view;

	GestureListener(ImageViewTouch view) {
		this.view = view;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (!view.zoomEnabled) {
			return false;
		}
		// computeStep picks the next zoom level from the current scale and the maximum; the result
		// is raised to at least the minimum scale, then animated over 200 ms about the tapped
		// point.
		float target = view.computeStep(view.getScale(), view.getMaxScale());
		view.zoomTo(Math.max(view.getMinScale(), target), e.getX(), e.getY(), 200f);
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (!view.panEnabled || e1 == null || e2 == null || e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
			return false;
		}
		return view.panBy(distanceX, distanceY);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (!view.flingEnabled || e1 == null || e2 == null || e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
			return false;
		}
		return view.handleFling(e1, e2, velocityX, velocityY);
	}
}

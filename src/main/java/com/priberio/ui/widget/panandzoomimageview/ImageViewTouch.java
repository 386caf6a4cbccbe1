package com.priberio.ui.widget.panandzoomimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

public class ImageViewTouch extends ImageViewTouchBase {
	protected boolean zoomEnabled = true;
	protected boolean panEnabled = true;
	protected boolean flingEnabled = true;

	ImageChangeListener listener;

	ImageZoomHelper zoomHelper;

	public ImageViewTouch(Context context) {
		super(context);
	}

	public ImageViewTouch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected final void init(Context context, AttributeSet attrs, int defStyle) {
		super.init(context, attrs, defStyle);

		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		gestureListener = createGestureListener();
		// The detectors are built only after touchSlop and the listeners they use are in place.
		scaleListener = new ScaleListener(this);

		scaleDetector = new ScaleGestureDetector(getContext(), scaleListener);
		// The last argument ignores multitouch, so two-finger moves are left to the scale
		// detector.
		gestureDetector = new GestureDetector(getContext(), gestureListener, null, true);

		// initialize the pan direction
		panDirection = 1;

	}

	protected GestureDetector.OnGestureListener createGestureListener() {
		return new GestureListener(this);
	}

	/**
	 * Returns the next double-tap zoom target and cycles through steps of zoomThreshold. With max
	 * 3 and threshold 1, the steps go 1 to 2, then 2 to 3 (direction flips), then back to 1.
	 */
	protected final float computeStep(float direction, float max) {
		// run forward
		if (this.panDirection == 1) {
			// the pan has more room
			if (2 * zoomThreshold + direction <= max) {
				return direction + zoomThreshold;
			}
			// we're near the end, change direction
			else {
				direction = max;
				this.panDirection = -1;
			}
		}
		// run backwards, already near the end
		else {
			direction = 1.0f;
			this.panDirection = 1;
		}
		return direction;
	}

	/** The zoom step, a third of the maximum scale. */
	protected float zoomThreshold;
	/**
	 * a flag indicating how the scaling director should switch. 1 - zoom-in,
	 * -1 - zoom-out
	 */
	protected int panDirection;
	// this set of fields are all related to the zoom operation
	protected GestureDetector.OnGestureListener gestureListener;
	protected ScaleGestureDetector.OnScaleGestureListener scaleListener;
	protected ScaleGestureDetector scaleDetector;
	protected GestureDetector gestureDetector;
	protected int touchSlop;

	@Override
	protected final void applyDrawable(Drawable drawable, Matrix initialMatrix, float defaultMinZoom,
			float defaultMaxZoom) {
		super.applyDrawable(drawable, initialMatrix, defaultMinZoom, defaultMaxZoom);

		// zoomThreshold is recomputed for each drawable, since its maximum scale may differ.
		zoomThreshold = (getMaxScale() / 3f);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);

		// While a pinch is in progress, scroll and fling are not fed, so they cannot fight the
		// scale.
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
			if (getScale() < getMinScale()) {
				// Lifting the finger below the minimum scale springs back to it in 50 ms.
				zoomTo(getMinScale(), 50);
			}
			break;
		}

		// Every event is consumed, so parents never see this view's touches.
		return true;
	}

	@Override
	//invoked after each zoom act
	protected final void onZoom(float deltaSPan) {

		// The same clamp is applied after each zoom step, not only on finger lift.
		if (getScale() < getMinScale()) {
			zoomTo(getMinScale(), 50);
		}

	}

	/**
	 * Pans the image by the given distance, unless it is not zoomed.
	 */
	public boolean panBy(float dx, float dy) {
		// At scale exactly 1 nothing pans, and false lets the caller handle the drag.
		if (getScale() == 1.0f) {
			return false;
		}

		userScrolled = true;
		// Negated so the image follows the finger.
		moveBy(-dx, -dy);

		invalidate();
		return true;
	}

	/**
	 * Determines whether this ImageViewTouch can be scrolled.
	 * 
	 * @param direction
	 *            - positive direction value means scroll from right to left,
	 *            negative value means scroll from left to right
	 * 
	 * @return true if there is some more place to scroll, false - otherwise.
	 */
	public final boolean canScrollIn(int direction) {
		boolean scrollRight = false;
		RectF bitmapRect = getBitmapRect();
		// Returns false when the rect is out of bounds or null. Gaps of 1 px or less do not count
		// as room to scroll.
		if (!isOutOfBounds(bitmapRect)) {
			updateScrollRect(bitmapRect, this.scrollRect);
			Rect imageViewRect = new Rect();
			ImageViewTouch.this.getGlobalVisibleRect(imageViewRect);
			if (bitmapRect != null) {
				if (bitmapRect.right >= imageViewRect.right && direction < 0) {
					if (Math.abs(bitmapRect.right - imageViewRect.right) > 1) {
						scrollRight = true;
					}
				} else if (Math.abs(bitmapRect.left - this.scrollRect.left) > 1) {
					scrollRight = true;

				}
			}
		}
		return scrollRight;
	}

	/**
	 * Subclasses may override this; here it is always false.
	 */
	protected boolean isOutOfBounds(RectF bitmapRect) {
		return false;
	}

	/**
	 * Scrolls the image by half the distance of a fast enough fling.
	 * 
	 * @return true if the fling scrolled the image, false - otherwise.
	 */
	public final boolean handleFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
		// Either axis above 800 px/s counts as a fling. The image then moves half the finger
		// travel: 200 px of drag moves it 100 px.
		if (Math.abs(velocityX) > 800 || Math.abs(velocityY) > 800) {
			userScrolled = true;

			float deltaX = event2.getX() - event1.getX();
			float deltaY = event2.getY() - event1.getY();

			float change = deltaX / 2;
			float deltaX2 = change;
			float change2 = deltaY / 2;
			float deltaY2 = change2;

			flingBy(deltaX2, deltaY2);

			invalidate();
			return true;
		}
		return false;
	}
}

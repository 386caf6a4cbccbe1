package com.priberio.ui.widget.panandzoomimageview;

import android.view.ScaleGestureDetector;

/**
 * Pinch zoom of an ImageViewTouch about the fingers' focus, up to its maximum scale. It may go
 * below the minimum: ImageViewTouch springs back.
 */
class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	final ImageViewTouch view;

	ScaleListener(ImageViewTouch view) {
		this.view = view;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		if (!view.zoomEnabled) {
			return false;
		}
		float scale = Math.min(view.getMaxScale(), view.getScale() * detector.getScaleFactor());
		view.zoomTo(scale, detector.getFocusX(), detector.getFocusY());
		view.onZoom(detector.getCurrentSpan() - detector.getPreviousSpan());
		return true;
	}
}

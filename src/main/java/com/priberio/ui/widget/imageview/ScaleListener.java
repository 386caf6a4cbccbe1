/*
 * Handles pinch gestures for a ZoomableImageView by writing straight into its fields. Each step
 * limits the gesture factor, updates and clamps the zoom, recomputes the pan limits and
 * post-scales baseMatrix. The pivot is the view centre when the zoomed image fits inside the view
 * in either dimension, and the gesture focus otherwise. When zooming out, the translation is
 * pulled back into [-maxTranslate, 0] so no empty band opens at an edge. The listener never pushes
 * the matrix to the view; TouchListener calls applyMatrix after passing the event here.
 */
package com.priberio.ui.widget.imageview;

import android.view.ScaleGestureDetector;

final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	final ZoomableImageView zoomView;
	
	ScaleListener(ZoomableImageView view){
		zoomView = view;
	}

	@Override
	public final boolean onScaleBegin(ScaleGestureDetector detector) {
		// ZOOM mode stops TouchListener from panning until the next ACTION_DOWN sets DRAG again.
		zoomView.touchMode = ZoomableImageView.ZOOM;
		return true;
	}

	@Override
	public final boolean onScale(ScaleGestureDetector detector) {

		// Limits zoom speed per event: a raw factor of 1.2 becomes 1.05, and 0.8 becomes 0.95.
		float detectorScaleFactor = (float)
				Math.min(Math.max(.95f, detector.getScaleFactor()), 1.05);
		float origScale = zoomView.scale;
		zoomView.scale *= detectorScaleFactor;

		// Limit scaling
		if (zoomView.scale > zoomView.maxScale) {
			zoomView.scale = zoomView.maxScale;
			// The factor is recomputed so the matrix grows by exactly what the clamp allowed, e.g.
			// scale 2.9 times 1.05 gives 3.045, which is clamped to 3, so the factor becomes 3 /
			// 2.9 ≈ 1.0345.
			detectorScaleFactor = zoomView.maxScale / origScale;
		} else if (zoomView.scale < zoomView.minScale) {
			zoomView.scale = zoomView.minScale;
			detectorScaleFactor = zoomView.minScale / origScale;
		}

		// Pan limit for the new zoom. For example, with viewWidth 1000, scale 2 and translateX 0
		// the limit is 1000, so the left edge may move from 0 to -1000.
		zoomView.maxTranslateX = zoomView.viewWidth * zoomView.scale - zoomView.viewWidth - 2f * zoomView.translateX * zoomView.scale;
		zoomView.maxTranslateY = zoomView.viewHeight * zoomView.scale - zoomView.viewHeight - 2f * zoomView.translateY * zoomView.scale;

		//Image narrower than view?
		if (zoomView.scaledWidth * zoomView.scale <= zoomView.viewWidth || zoomView.scaledHeight * zoomView.scale <= zoomView.viewHeight) {
			// Scaling about the centre keeps a small image centred rather than drifting towards
			// the fingers.
			zoomView.baseMatrix.postScale(detectorScaleFactor, detectorScaleFactor, zoomView.viewWidth / 2f, zoomView.viewHeight / 2f);
			
			//Zooming out
			if (detectorScaleFactor < 1f) {
				zoomView.baseMatrix.getValues(zoomView.matrixValues);
				float oldTranslateX = zoomView.matrixValues[2];
				float oldTranslateY = zoomView.matrixValues[5];

				//Zooming out
				if (detectorScaleFactor < 1f) {
					//Image narrower than view?
					if (Math.round(zoomView.scaledWidth * zoomView.scale) < zoomView.viewWidth) {
						// For an image narrower than the view only the vertical offset is pulled
						// back into range; otherwise only the horizontal one.
						if (oldTranslateY < -zoomView.maxTranslateY) {
							zoomView.baseMatrix.postTranslate(0f, -(oldTranslateY + zoomView.maxTranslateY));
						} else if (oldTranslateY > 0) {
							zoomView.baseMatrix.postTranslate(0f, -oldTranslateY);
						}
					} else {
						if (oldTranslateX < -zoomView.maxTranslateX) {
							zoomView.baseMatrix.postTranslate(-(oldTranslateX + zoomView.maxTranslateX), 0f);
						} else if (oldTranslateX > 0) {
							zoomView.baseMatrix.postTranslate(-oldTranslateX, 0f);
						}
					}
				}
			}
		} else {
			// Scaling about the focus keeps the point between the fingers still on screen.
			zoomView.baseMatrix.postScale(detectorScaleFactor, detectorScaleFactor, detector.getFocusX(), detector.getFocusY());
			
			zoomView.baseMatrix.getValues(zoomView.matrixValues);
			float oldTranslateX = zoomView.matrixValues[2];
			float oldTranslateY = zoomView.matrixValues[5];

			//Zooming out
			if (detectorScaleFactor < 1f) {
				//Extends beyond left edge?
				if (oldTranslateX < -zoomView.maxTranslateX) {
					// Pulls the left edge back to the limit, e.g. oldTranslateX 20 gets a -20
					// translation, which puts the edge at 0.
					zoomView.baseMatrix.postTranslate(-(oldTranslateX + zoomView.maxTranslateX), 0f);
				} else if (oldTranslateX > 0) {
					zoomView.baseMatrix.postTranslate(-oldTranslateX, 0f);
				}
				if (oldTranslateY < -zoomView.maxTranslateY) {
					zoomView.baseMatrix.postTranslate(0f, -(oldTranslateY + zoomView.maxTranslateY));
				} else if (oldTranslateY > 0) {
					zoomView.baseMatrix.postTranslate(0f, -oldTranslateY);
				}
			}
		}

		// Returning true marks the event as handled, so the detector's next factor is relative to
		// this event.
		return true;
	}
}

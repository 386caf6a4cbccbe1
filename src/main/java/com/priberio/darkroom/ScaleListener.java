/*
 * Pinch listener that multiplies DarkroomView's scaleFactor by each gesture step, clamps it to
 * 0.25–8, and derives panMargin from the result.
 */
package com.priberio.darkroom;

import android.view.ScaleGestureDetector;

final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

	final DarkroomView owner;
	
    ScaleListener(DarkroomView view) {
	this.owner = view;
    }

    @Override public final boolean onScale(ScaleGestureDetector detector) {
        owner.scaleFactor *= detector.getScaleFactor();
        // Don't let the object get too small or too large.
        owner.scaleFactor = Math.max(0.25f, Math.min(owner.scaleFactor, 8f));
        // The margin is 5% of the scale, e.g. a factor of 2 gives 0.1, and onTouchEvent clamps the
        // focus with it.
        owner.panMargin = owner.scaleFactor * 0.05f;
        return true;
    }
}

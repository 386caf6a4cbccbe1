/*
 * Feeds the preview's touches to a GestureDetector that calls back into this class; a fling that
 * is mostly sideways becomes a mode swipe sent to the callbacks.
 */
package com.priberio.camera;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns horizontal flings over the preview into mode swipes.
 */
final class TouchDispatcher extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    private final GestureDetector detector;
    private final CameraActivityCallbacks callbacks;

    TouchDispatcher(Context context, CameraActivityCallbacks callbacks) {
        this.detector = new GestureDetector(context, this);
        this.callbacks = callbacks;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true on down keeps the detector tracking the gesture so it can report a fling.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Mostly-vertical flings are ignored; the direction comes from the two positions, not from
        // the velocity's sign.
        if (e1 == null || Math.abs(velocityX) <= Math.abs(velocityY)) return false;
        callbacks.onModeSwipe(e2.getX() < e1.getX() ? SwipeDirection.LEFT : SwipeDirection.RIGHT);
        return true;
    }
}

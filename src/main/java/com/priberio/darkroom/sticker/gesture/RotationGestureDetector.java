/*
 * Measures the angle, in degrees, of the line from the second finger to the first and reports its
 * change on each ACTION_MOVE through the listener's onRotate. Fewer than two fingers, a finger
 * lifting, up or cancel clear the stored angle, so the next event only sets a baseline.
 */
package com.priberio.darkroom.sticker.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports, in degrees, how much the line between the first two fingers turned between events.
 */
public class RotationGestureDetector {

    private final RotationGestureListener listener;
    /**
     * NaN means no baseline angle.
     */
    private float lastAngle = Float.NaN;
    private float rotationDelta;

    public RotationGestureDetector(Context context, RotationGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (event.getPointerCount() < 2 || action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {
            lastAngle = Float.NaN;
            return true;
        }
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
        if (!Float.isNaN(lastAngle) && action == MotionEvent.ACTION_MOVE) {
            // Delta is the old angle minus the new: from 10 to 20 degrees it is -10.
            float delta = lastAngle - angle;
            // The shorter way round: 350 degrees one way is 10 the other.
            if (delta > 180f) {
                // Example: from 170 to -175 the raw delta is 345, which becomes -15.
                delta -= 360f;
            } else if (delta < -180f) {
                delta += 360f;
            }
            rotationDelta = delta;
            listener.onRotate(this);
        }
        lastAngle = angle;
        return true;
    }

    public float getRotationDelta() {
        return rotationDelta;
    }
}

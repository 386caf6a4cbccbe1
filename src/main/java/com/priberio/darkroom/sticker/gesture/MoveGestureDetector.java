/*
 * Reports how far the mean position of the fingers on screen moved between touch events. Each
 * ACTION_MOVE with a stored focus writes the difference into focusDelta and calls the listener's
 * onMove, which reads it through getFocusDelta. A finger going down or up only sets a new
 * baseline, and up or cancel clears it.
 */
package com.priberio.darkroom.sticker.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Tracks the focus (mean position of the fingers down) and reports how far it moved between
 * events.
 */
public class MoveGestureDetector {

    private final MoveGestureListener listener;
    /**
     * One PointF reused for every move; its values are overwritten at the next report.
     */
    private final PointF focusDelta = new PointF();
    /**
     * Null means no baseline, so the next move only sets one.
     */
    private PointF lastFocus;

    public MoveGestureDetector(Context context, MoveGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastFocus = null;
            return true;
        }
        // A finger going up or down moves the focus without the fingers moving: start again.
        boolean restart = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN
                || action == MotionEvent.ACTION_POINTER_UP;
        // On ACTION_POINTER_UP the lifting finger is left out: with fingers at (0,0) and (100,0)
        // and the second lifting, the baseline becomes (0,0), not (50,0).
        PointF focus = focus(event, action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1);
        if (lastFocus != null && !restart && action == MotionEvent.ACTION_MOVE) {
            focusDelta.set(focus.x - lastFocus.x, focus.y - lastFocus.y);
            listener.onMove(this);
        }
        lastFocus = focus;
        return true;
    }

    private static PointF focus(MotionEvent event, int skipIndex) {
        float x = 0f;
        float y = 0f;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skipIndex) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        // With no finger counted the focus is the origin, which avoids dividing by zero.
        return count == 0 ? new PointF() : new PointF(x / count, y / count);
    }

    public PointF getFocusDelta() {
        return focusDelta;
    }
}

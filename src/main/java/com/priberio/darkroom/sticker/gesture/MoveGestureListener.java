package com.priberio.darkroom.sticker.gesture;

/**
 * Receives the focus movement of a MoveGestureDetector.
 */
public abstract class MoveGestureListener {
    /** Returns true when the delta was consumed. */
    public abstract boolean onMove(MoveGestureDetector detector);
}

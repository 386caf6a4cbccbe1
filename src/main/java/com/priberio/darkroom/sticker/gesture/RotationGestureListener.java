package com.priberio.darkroom.sticker.gesture;

/**
 * Receives the turn of the line between two fingers from a RotationGestureDetector.
 */
public abstract class RotationGestureListener {
    /** Returns true when the delta was consumed. */
    public abstract boolean onRotate(RotationGestureDetector detector);
}

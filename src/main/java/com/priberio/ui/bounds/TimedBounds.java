package com.priberio.ui.bounds;

import java.io.Serializable;

/**
 * Immutable, serializable set of four edges plus a timestamp; every field is final and set only in
 * the constructor.
 */
public final class TimedBounds implements Serializable {

    public final int top;
    public final int bottom;
    public final int left;
    public final int right;
    public final long timestamp;

    /**
     * Callers pass the top and left of a view on screen, then its width and height, which right
     * and bottom hold (as the animations read them).
     */
    public TimedBounds(int top, int left, int right, int bottom, long timestamp) {
        super();
        this.right = right;
        this.left = left;
        this.bottom = bottom;
        this.top = top;
        this.timestamp = timestamp;
    }
}

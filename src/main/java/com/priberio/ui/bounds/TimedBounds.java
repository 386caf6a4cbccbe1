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

    public TimedBounds(int top, int bottom, int left, int right, long timestamp) {
        super();
        this.right = right;
        this.left = left;
        this.bottom = bottom;
        this.top = top;
        this.timestamp = timestamp;
    }
}

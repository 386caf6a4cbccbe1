package com.priberio.camera;

/**
 * The direction of a horizontal swipe.
 */
public enum SwipeDirection {
    LEFT, RIGHT
}

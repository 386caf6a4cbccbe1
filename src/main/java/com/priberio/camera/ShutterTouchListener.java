package com.priberio.camera;

/**
 * Told when a finger goes down on the shutter button and when it lifts.
 */
public interface ShutterTouchListener {
    void onTouchDown();

    void onTouchUp();
}

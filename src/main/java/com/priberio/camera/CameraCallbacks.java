package com.priberio.camera;

/**
 * What the focus controller asks of the screen that owns the camera.
 */
public interface CameraCallbacks {

    /** Starts an auto-focus run of the camera. */
    void startAutoFocus();

    /** Cancels a running auto-focus. */
    void cancelAutoFocus();

    /** Applies the controller's focus and metering areas to the camera. */
    void updateParameters();
}

package com.priberio.camera;

/**
 * Told when an animated change of the camera screen has finished.
 */
public interface CaptureCallback {
    void onComplete();
}

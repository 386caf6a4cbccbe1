package com.priberio.camera;

import android.hardware.Camera;

/**
 * The camera's error callback: a dead media server leaves the camera unusable, so it fails loudly.
 */
final class ErrorCallbackHandler implements Camera.ErrorCallback {
    @Override
    public void onError(int error, Camera camera) {
        if (error == Camera.CAMERA_ERROR_SERVER_DIED) {
            throw new RuntimeException("Media server died.");
        }
    }
}

package com.priberio.camera;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Follows the device's orientation and turns the camera screen's controls when it moves to
 * another multiple of 90 degrees.
 */
final class OrientationListener extends OrientationEventListener {
    private final CameraActivityImpl activity;

    OrientationListener(Context context, CameraActivityImpl activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) return;
        int rounded = CameraActivityImpl.roundOrientation(orientation);
        if (rounded != activity.rotation) {
            activity.rotation = rounded;
            activity.captureRotation = rounded;
            activity.applyRotation(rounded);
        }
    }
}

package com.priberio.camera;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Follows the device's orientation, rounded to a multiple of 90 degrees, for the video's
 * orientation hint.
 */
final class SensorListener extends OrientationEventListener {
    private final VideoMode videoMode;

    SensorListener(VideoMode videoMode, Context context) {
        super(context);
        this.videoMode = videoMode;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation != ORIENTATION_UNKNOWN) {
            videoMode.displayOrientation = (orientation + 45) / 90 * 90 % 360;
        }
    }
}

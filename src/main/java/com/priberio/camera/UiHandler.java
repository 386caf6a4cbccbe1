package com.priberio.camera;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The camera screen's delayed work: 1 applies the device's rotation again (rotation is held back
 * while the gallery panel is dragged or a capture runs), 3 ends a cancelled capture.
 */
final class UiHandler extends Handler {
    private final CameraActivityImpl activity;

    UiHandler(CameraActivityImpl activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                activity.refreshRotation();
                break;
            case 3:
                activity.onCaptureFinished();
                break;
            default:
        }
    }
}

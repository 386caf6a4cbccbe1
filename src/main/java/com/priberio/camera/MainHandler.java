package com.priberio.camera;

import android.os.Message;
import android.view.WindowManager;

/**
 * The video mode's messages: 3 checks the display rotation, 4 lets the screen turn off again, 5
 * ticks the recording time, 9 shows that recording stopped. The button messages go to the base.
 */
final class MainHandler extends ButtonEnableHandler {
    private final VideoMode videoMode;

    MainHandler(VideoMode videoMode) {
        super(videoMode);
        this.videoMode = videoMode;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 3:
                if (videoMode.camera != null && CameraUtils.getDisplayRotation(videoMode.activity) != videoMode.rotation) {
                    videoMode.updateDisplayOrientation();
                }
                break;
            case 4:
                videoMode.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            case 5:
                videoMode.updateRecordingTime();
                break;
            case 9:
                videoMode.setRecordingIndicator(false);
                break;
            default:
                super.handleMessage(message);
        }
    }
}

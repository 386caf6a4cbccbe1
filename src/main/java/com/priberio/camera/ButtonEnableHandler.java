/*
 * Re-enables the controller's rotate or shutter button when the delayed message posted by
 * disableRotateButton or disableShutterButton arrives, 500 ms after the button was disabled; any
 * other message code has no effect.
 */
package com.priberio.camera;

import android.os.Handler;
import android.os.Message;

public class ButtonEnableHandler extends Handler {
    protected static final int MSG_ENABLE_ROTATE_BUTTON = 100;
    protected static final int MSG_ENABLE_SHUTTER_BUTTON = 101;
    final CameraController controller;
    
    protected ButtonEnableHandler(CameraController controller) {
        this.controller = controller;
    }
    
    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        case MSG_ENABLE_ROTATE_BUTTON:
            controller.rotateButton.setEnabled(true);
            return;
        case MSG_ENABLE_SHUTTER_BUTTON:
            controller.shutterButton.setEnabled(true);
        default:
        }
    }
}

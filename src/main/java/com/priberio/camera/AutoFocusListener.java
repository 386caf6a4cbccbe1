/*
 * Receives the result of an auto-focus run started by CameraController.startAutoFocus. Unless the
 * controller has focus locked, it records how long focusing took, using the start time stamped
 * there, and hands the focus state and result to the controller's focus manager.
 */
package com.priberio.camera;

import android.hardware.Camera;

final class AutoFocusListener implements Camera.AutoFocusCallback {
    
    final CameraController controller;
    private AutoFocusListener(CameraController controller) {
        this.controller = controller;
    }

    AutoFocusListener(CameraController controller,
                      byte ignored) {
        this(controller);
    }

    @Override
    public final void onAutoFocus(boolean focused, Camera camera) {
        if (!controller.focusLocked) {
            controller.autoFocusTime = System.currentTimeMillis() - controller.autoFocusStartTime;
            new StringBuilder().append("mAutoFocusTime = ").append(controller.autoFocusTime).append("ms");
            controller.focusManager.setFocusState(controller.focusState);
            controller.focusManager.onAutoFocus(focused);
        }
    }
}

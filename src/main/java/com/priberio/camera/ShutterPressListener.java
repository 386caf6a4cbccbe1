package com.priberio.camera;

/**
 * Told of the shutter button's press state and clicks.
 */
public interface ShutterPressListener {
    void onPressChanged(boolean pressed);

    void onShutterClick();
}

package com.priberio.camera;

/**
 * Told of a long press on the shutter button.
 */
public interface ShutterLongClickListener {
    void onLongClick();
}

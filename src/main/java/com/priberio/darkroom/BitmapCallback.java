package com.priberio.darkroom;

import android.graphics.Bitmap;

/**
 * Receives the rendered result of the editor.
 */
public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);
}

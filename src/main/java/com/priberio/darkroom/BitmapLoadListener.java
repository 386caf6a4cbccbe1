/*
 * Callback given a loaded bitmap, or null when loading failed.
 */
package com.priberio.darkroom;

import android.graphics.Bitmap;

public interface BitmapLoadListener {
    void onLoaded(Bitmap b);
}

/*
 * Callback handed a bitmap; DarkroomView receives mask bitmaps through one.
 */
package com.priberio.darkroom;

import android.graphics.Bitmap;

public interface BitmapReadyListener {
  void onBitmapReady(Bitmap b);
}

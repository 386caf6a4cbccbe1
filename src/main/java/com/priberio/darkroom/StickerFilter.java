package com.priberio.darkroom;

import android.graphics.Bitmap;

/**
 * A filter that can draw its filtered image only where the user's touch mask allows.
 */
public interface StickerFilter {
    void applyTouchMask(int inputTextureId, int filteredTextureId, Bitmap mask, TextureHolder output, Size size,
            Size outputSize);
}

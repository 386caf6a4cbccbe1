package com.priberio.darkroom;

import android.graphics.Bitmap;

/**
 * Texture uploads for GL code outside the editor.
 */
public final class GlTextures {

    private GlTextures() {
    }

    /** A new texture of the bitmap's pixels; call on the GL thread. */
    public static int fromBitmap(Bitmap bitmap) {
        return GlUtils.loadTexture(bitmap);
    }
}

/*
 * Applies rotation deltas from the rotation detector by subtracting each one from the sticker's
 * angle, and keeps the folded angle that hit tests use.
 */
package com.priberio.darkroom.sticker;

import com.priberio.darkroom.sticker.gesture.RotationGestureDetector;
import com.priberio.darkroom.sticker.gesture.RotationGestureListener;

final class StickerRotateListener extends RotationGestureListener {

    final Sticker sticker;

    StickerRotateListener(Sticker sticker) {
        this.sticker = sticker;
    }

    @Override
    public final boolean onRotate(RotationGestureDetector detector) {
        sticker.rotation -= detector.getRotationDelta();
        // Folded without sign: -450 gives -90, then 90.
        sticker.absRotation = Math.abs(sticker.rotation % 360);
        return true;
    }

}

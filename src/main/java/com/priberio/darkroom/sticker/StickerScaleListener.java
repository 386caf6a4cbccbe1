/*
 * Multiplies a sticker's scale by each pinch factor, keeps it between 0.3 and the sticker's
 * maxScale, and selects the sticker when a pinch begins.
 */
package com.priberio.darkroom.sticker;

import android.view.ScaleGestureDetector;

final class StickerScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    final Sticker sticker;

    StickerScaleListener(Sticker sticker) {
        this.sticker = sticker;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {

        // previousScale moves only on a real change, so updateMatrix measures the last actual
        // step.
        boolean scaling = detector.getScaleFactor() != 1f;

        if (scaling) {
            sticker.previousScale = sticker.scale;
        }

        sticker.shrinking = detector.getScaleFactor() < 1f;
        sticker.scale *= detector.getScaleFactor();
        // For example 3.8 times 1.1 is 4.18, held at 4 when maxScale is 4, and 0.35 times 0.5
        // becomes 0.3.
        sticker.scale = Math.max(0.3f, Math.min(sticker.scale, sticker.maxScale));

        if (!sticker.selected) {
            sticker.setSelected(true);
        }

        return true;
    }

}

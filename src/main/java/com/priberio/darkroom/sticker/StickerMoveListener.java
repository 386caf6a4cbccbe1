/*
 * Moves a sticker by the focus delta from the move detector, writing its translation fields
 * directly; each axis moves only if the resulting center stays strictly inside the container.
 */
package com.priberio.darkroom.sticker;

import android.graphics.PointF;

import com.priberio.darkroom.sticker.gesture.MoveGestureDetector;
import com.priberio.darkroom.sticker.gesture.MoveGestureListener;

final class StickerMoveListener extends MoveGestureListener {

    final Sticker sticker;

    StickerMoveListener(Sticker sticker) {
        this.sticker = sticker;
    }

    @Override
    public final boolean onMove(MoveGestureDetector detector) {

        // move only while the center stays inside the container
        final PointF delta = detector.getFocusDelta();
        final float dx = delta.x;
        final float dy = delta.y;

        float cx = sticker.getCenterX();
        float cy = sticker.getCenterY();

        // Axes are checked apart, so a drag into a corner still slides along the free edge: with
        // width 1080, center x 1070 and dx 15, x stays put while y can still change. Landing
        // exactly on an edge counts as out.
        boolean xOut = cx + dx <= 0 || cx + dx >= sticker.containerWidth;
        boolean yOut = cy + dy <= 0 || cy + dy >= sticker.containerHeight;

        if (!xOut) {
            sticker.translateX += dx;
        }
        if (!yOut) {
            sticker.translateY += dy;
        }

        return true;
    }

}

/*
 * Listener that keeps a ready bitmap as the view's source bitmap and queues DarkroomView$1$1 to
 * apply it. It ignores null bitmaps and bitmaps that arrive while the current filter is not a
 * touch filter.
 */
package com.priberio.darkroom;

import android.graphics.Bitmap;

final class DarkroomView$1 implements BitmapReadyListener {

    @Override
    public final void onBitmapReady(final Bitmap bitmap) {
        if (view.currentFilter.isTouchFilter() && bitmap != null) {
            // Must be read before the assignment below; true means this is the first bitmap since
            // sourceBitmap was cleared, for example by DarkroomView$10.
            final boolean flag = (view.sourceBitmap == null);
            view.sourceBitmap = bitmap;
            if (view.view != null) {
                view.view.enqueue(new DarkroomView$1$1(this, flag, bitmap));
            }
        }
    }
    DarkroomView$1(final DarkroomView paramDarkroomView) {
        super();
        this.view = paramDarkroomView;
    }
    
    final DarkroomView view;
}

/*
 * Posted job that delivers the captured bitmap to the BitmapCallback. Before delivering, it calls
 * getChannels on the current filter.
 */
package com.priberio.darkroom;

import android.graphics.Bitmap;

import com.priberio.ui.SafeRunnable;

final class DarkroomView$8$1 extends SafeRunnable {

    @Override
    public final void safeRun() {
        parent.view.currentFilter.getChannels();
        parent.callback.onBitmapReady(bitmap);
    }
    
    DarkroomView$8$1(final DarkroomView$8 paramDarkroomView$8, final Bitmap paramBitmap) {
        super();
        this.parent = paramDarkroomView$8;
        this.bitmap = paramBitmap;
    }
    
    private final DarkroomView$8 parent;
    private final Bitmap bitmap;
}

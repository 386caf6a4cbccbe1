/*
 * Installs a new base bitmap. It sets the base image and working size, uploads a fresh base
 * texture and creates a new EffectRenderer for the image and view sizes. It then reinstalls the
 * current filter on the new input and reports completion.
 */
package com.priberio.darkroom;

import android.graphics.Bitmap;

import com.priberio.darkroom.render.EffectRenderer;
import com.priberio.ui.SafeRunnable;

final class DarkroomView$9 extends SafeRunnable {
    @Override
    public final void safeRun() {
        outer.baseBitmap = bitmap;
        // The size must be set before the renderer is created below, because the renderer is built
        // with it.
        outer.size = new Size(bitmap.getWidth(), bitmap.getHeight());
        outer.baseTexture = new TextureHolder();
        outer.baseTexture.setTextureId(GlUtils.createTexture(bitmap));
        outer.filterPipeline = new EffectRenderer(outer, false, outer.size, new Size(outer.width, outer.height));
        outer.installFilter(outer.currentFilter, false);
        outer.notifyDone(callback);
    }

    DarkroomView$9(final DarkroomView           paramDarkroomView,
                   final Bitmap                 paramBitmap,
                   final DoneCallback     paramDoneCallback) {
        super();
        outer = paramDarkroomView;
        bitmap = paramBitmap;
        callback = paramDoneCallback;
    }

    private final DarkroomView             outer;
    private final Bitmap                   bitmap;
    private final DoneCallback             callback;
}

package com.priberio.darkroom;

import android.content.Context;

import com.priberio.gl.GlRenderView;

/**
 * The darkroom's GL surface: the editor queues its texture passes on it.
 */
public final class PhotoView extends GlRenderView {

    public PhotoView(Context context) {
        super(context);
    }

    public void queueGlEvent(Runnable r) {
        queueRunnable(r);
    }
}

package com.priberio.gl;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A GL ES 2 surface that runs the work queued on it on its GL thread, in order, one frame per
 * batch. Work not yet run can be dropped.
 */
public class GlRenderView extends GLSurfaceView {

    private final List<Runnable> pending = new ArrayList<Runnable>();

    public GlRenderView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
        setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                GLES20.glViewport(0, 0, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                runPending();
            }
        });
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /** Runs r on the GL thread with the next frame. */
    public void queueRunnable(Runnable r) {
        synchronized (pending) {
            pending.add(r);
        }
        requestRender();
    }

    /** Drops the queued work that has not started. */
    public void cancelPendingEvents() {
        synchronized (pending) {
            pending.clear();
        }
    }

    private void runPending() {
        List<Runnable> batch;
        synchronized (pending) {
            batch = new ArrayList<Runnable>(pending);
            pending.clear();
        }
        for (Runnable r : batch) {
            r.run();
        }
    }
}

package com.priberio.gl;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.CountDownLatch;

/**
 * A surface with its own GL ES 2 thread. Work queued on it runs there, in order, with the
 * thread's context current: on the view's window surface once it exists (swapped after each
 * piece of work), else on a small offscreen surface, so texture work needs no visible window.
 * Like GLSurfaceView, pausing releases the context, and with it every texture.
 */
public class GlRenderView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "GlRenderView";
    private final Object queueToken = new Object();
    private final Handler glHandler;
    private EGLDisplay display;
    private EGLConfig config;
    private EGLContext eglContext;
    private EGLSurface offscreen;
    private EGLSurface window;
    private SurfaceHolder holder;

    public GlRenderView(Context context) {
        super(context);
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        glHandler = new Handler(thread.getLooper());
        getHolder().addCallback(this);
        glHandler.post(new Runnable() {
            @Override
            public void run() {
                createContext();
            }
        });
    }

    /** Runs r on the GL thread after the work queued before it. */
    public void queueRunnable(final Runnable r) {
        glHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                r.run();
                if (window != null) {
                    EGL14.eglSwapBuffers(display, window);
                }
            }
        }, queueToken, SystemClock.uptimeMillis());
    }

    /** Drops the queued work that has not started. */
    public void cancelPendingEvents() {
        glHandler.removeCallbacksAndMessages(queueToken);
    }

    /** Releases the GL context; textures made before are gone. */
    public void onPause() {
        glHandler.post(new Runnable() {
            @Override
            public void run() {
                releaseContext();
            }
        });
    }

    /** Makes a new GL context, on the window surface when there is one. */
    public void onResume() {
        glHandler.post(new Runnable() {
            @Override
            public void run() {
                if (eglContext == null) {
                    createContext();
                }
            }
        });
    }

    /** The view is not shown again: the GL thread releases the context and ends after the work queued. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onPause();
        glHandler.getLooper().quitSafely();
    }

    @Override
    public void surfaceCreated(final SurfaceHolder surfaceHolder) {
        glHandler.post(new Runnable() {
            @Override
            public void run() {
                holder = surfaceHolder;
                attachWindow();
            }
        });
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    /** Waits until the GL thread has stopped drawing on the surface. */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        final CountDownLatch detached = new CountDownLatch(1);
        glHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                holder = null;
                detachWindow();
                detached.countDown();
            }
        });
        try {
            detached.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void createContext() {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        check(EGL14.eglInitialize(display, version, 0, version, 1), "eglInitialize");
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        int[] attributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT | EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
        check(EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0), "eglChooseConfig");
        config = configs[0];
        eglContext = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT,
                new int[] {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        offscreen = EGL14.eglCreatePbufferSurface(display, config, new int[] {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
        check(EGL14.eglMakeCurrent(display, offscreen, offscreen, eglContext), "eglMakeCurrent");
        attachWindow();
    }

    private void attachWindow() {
        if (holder != null && eglContext != null && window == null) {
            window = EGL14.eglCreateWindowSurface(display, config, holder.getSurface(), new int[] {EGL14.EGL_NONE}, 0);
            check(EGL14.eglMakeCurrent(display, window, window, eglContext), "eglMakeCurrent window");
        }
    }

    private void detachWindow() {
        if (window != null) {
            EGL14.eglMakeCurrent(display, offscreen, offscreen, eglContext);
            EGL14.eglDestroySurface(display, window);
            window = null;
        }
    }

    private void releaseContext() {
        if (eglContext != null) {
            detachWindow();
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, offscreen);
            EGL14.eglDestroyContext(display, eglContext);
            eglContext = null;
        }
    }

    private static void check(boolean ok, String op) {
        if (!ok) {
            Log.e(TAG, op + " failed: EGL error " + EGL14.eglGetError());
        }
    }
}

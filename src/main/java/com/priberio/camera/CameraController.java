/*
 * Base for a camera screen that owns the Camera, the preview surface, the focus manager and the
 * rotate and shutter buttons, leaving preview start, setup, error handling and key handling to
 * subclasses. The constructor loads global and per-camera preferences, and onResume,
 * onWindowFocusChanged and onPause decide when startPreview runs. startAutoFocus stamps a start
 * time and registers the shared AutoFocusListener, which reads that time, focusState and
 * focusLocked back from this object. Helpers choose a preview size and cycle through supported
 * setting values.
 */
package com.priberio.camera;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;

import com.priberio.rotation.CameraCompat;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * This controller is responsible for operating the camera and
 * update its user interface based on the events from the camera.
 */
public abstract class CameraController implements
        View.OnTouchListener,
        CameraCallbacks {
    
    protected final AutoFocusListener autoFocusCallback = new AutoFocusListener(this, (byte) 0);
    private static boolean debugEnabled = false;    
    private float fourThreeAspect = 4f / 3.0f;
    private float wideAspect = 16.0f / 9.0f;

    protected CameraActivity activity;
    protected CameraPreviewRelativeLayout previewLayout;
    protected RotateButton rotateButton;
    protected ShutterButton shutterButton;
    protected RotateLayout rotateLayout;
    protected FocusController focusManager;
        
    protected Camera camera;
    public long autoFocusTime;
    protected long autoFocusStartTime;
    protected Camera.Parameters parameters;
    protected CameraDevice cameraDevice;
    protected Handler handler;
    
    protected int rotation;
    protected int cameraId;
    protected int uniqueId;
    protected double wideAspectRatio = wideAspect;
    protected double fourThreeAspectRatio = fourThreeAspect;
    protected double targetAspectRatio = 1.7777777910232544;

    /**
     * 0 until a startAutoFocus call succeeds, then 1; the listener hands it to the focus manager
     * before the focus result.
     */
    protected int focusState = 0;
    private boolean onResumePending;

    protected boolean previewing;
    protected boolean ready;
    protected boolean cameraOpened;

    protected int displayOrientation;
    /**
     * True from onResume until onPause, so a repeated onResume does not start the preview twice.
     */
    private boolean resumed;

    protected boolean focusLocked;    
    protected String focusMode;
    protected Executor executor;
    public CameraController(CameraActivity activity) {
        this.activity = activity;
        activity.setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);
        // Initialize the CameraDevice
        cameraDevice = new CameraDevice(activity);
        // Order matters: the preferred camera id is read only after global preferences are set up,
        // and it becomes the local id before local preferences are initialized for it.
        CameraContextFactory.initGlobalPreferences(cameraDevice.getGlobal());
        cameraId = CameraContextFactory.readPreferredCameraId(cameraDevice);
        cameraDevice.setLocalId(activity, cameraId);
        CameraContextFactory.initLocalPreferences(cameraDevice.getLocal());
        focusManager = new FocusController(cameraDevice, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        uniqueId = CameraCompat.getNumberOfCameras();
        executor = Executors.newSingleThreadExecutor();
        previewLayout = activity.getPreviewLayout();
    }
    
    public final void setReady(boolean ready) {
        this.ready = ready;
    }
    
    /**
     * The focus manager gets displayOrientation as it stands now, so it reflects the last
     * updateDisplayOrientation call, or 0 if there was none.
     */
    protected final void initFocusManager() {
        rotateLayout = activity.getRotateLayout();
        // Front-facing cameras are mirrored
        boolean mirror = (CameraHolder.getInstance().getCameraInfo()[cameraId].facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
        focusManager.initialize(activity, rotateLayout, activity.getRootContainer(), this, mirror, displayOrientation);
    }
    
    public final void onWindowFocusChanged(boolean hasFocus) {
        if (debugEnabled) {
            Log.v("ActivityBase", "onWindowFocusChanged.hasFocus=" + hasFocus + ".mOnResumePending=" + onResumePending);
        }

        // Finishes a start deferred by onResume; clearing the flag stops later focus gains from
        // starting the preview again.
        if (hasFocus && onResumePending) {
            startPreview();
            onResumePending = false;
        }
    }
    
    public final void onResume() {        
        // Defers the preview while no camera is open, the window lacks focus and the keyguard is
        // locked; resumed is still set, so a later onResume before onPause will not call
        // startPreview itself.
        if (camera == null && !activity.hasWindowFocus()
                && ((KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked()) {
            onResumePending = true;
            resumed = true;
            return;
        }
        
        if (debugEnabled) {
            Log.v("ActivityBase", "onRsume. mOnResumePending=false");
        }
        
        if (!resumed) {
            startPreview();
        }
        
        onResumePending = false;
        resumed = true;
    }
    
    /**
     * Clearing both flags cancels a deferred start and lets the next onResume start the preview.
     */
    public void onPause() {
        onResumePending = false;
        resumed = false;
    }

    public boolean isCameraKeyLongPress(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_MENU) && event.isLongPress()) {
            return true;
        }
        return false;
    }
    
    public void onPreviewStart() {
    }

    /**
     * Returns whether the CameraController is busy.
     *
     * @return Whether the CameraController is busy
     */
    public boolean isBusy() {
        return false;
    }

    public static boolean listContains(String key, List<String> supported) {
        return supported != null && supported.indexOf(key) >= 0;
    }

    /**
     * Returns the first value after key, wrapping around, that CameraUtils.isSupported accepts; if
     * none is accepted, it returns the list's first value, and a null list gives null.
     */
    protected static String findNextSupported(String key, List<String> supported) {
        if (supported != null) {
            // Example: for [a, b, c] and key b, i runs from 2 to 5, checking indices 2, 0, 1, 2; a
            // key not in the list gives position -1, so the scan starts at index 0.
            int position = supported.indexOf(key);
            
            // Walk the list cyclically, starting after the current value
            for (int i = position + 1; i < supported.size() * 2; i += 1) {
                String next = supported.get(i % supported.size());
                
                if (CameraUtils.isSupported(next)) {
                    return next;
                }
            }
            
            return supported.get(0);
        }
        
        return null;
    }

    public void onSettingChanged(int type) {
    }
    
    abstract void setMode(int mode);
    
    public void onCameraStopped() {
    }
    
    public abstract boolean handleKeyDown(int keyCode);
    
    public abstract boolean isCaptureEnabled();
    
    protected abstract void startPreview();    
    protected abstract void onCameraError();
    protected abstract void onCameraSetup();
    public abstract void closeCamera();

    public abstract void resetState();
    public abstract void onFocusFailed();
    
    /**
     * Needs an open camera; the result is kept for initFocusManager.
     */
    protected final void updateDisplayOrientation() {
        this.rotation = CameraUtils.getDisplayRotation(activity);
        this.displayOrientation = CameraUtils.getDisplayOrientation(this.rotation, this.cameraId);
        camera.setDisplayOrientation(this.displayOrientation);
    }
    
    /**
     * Among sizes within 0.05 of targetRatio, picks the one whose height is nearest the root
     * container's width, or the display width when the container reports 0 before layout; if no
     * size fits the ratio, the nearest height wins regardless of ratio. A null list gives null.
     */
    protected final Size getOptimalPreviewSize(List<Size> sizes, double targetRatio) {
       if (sizes == null) {
           return null;
       }

       final double ASPECT_TOLERANCE = 0.05;
       Size optimalSize = null;
       
       int displayHeight = activity.getRootContainer().getWidth();
       
       if (displayHeight <= 0) {
           Display display = ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
           displayHeight = display.getWidth();
       }
       
       // Try to find an size match aspect ratio and size
       double diff;
       int minDims = Integer.MAX_VALUE;
       
       // Example with targetRatio 16/9 and a comparison value of 1080: 640x480 (ratio 1.333) is
       // skipped, 1280x720 is taken at distance 360, then 1920x1080 replaces it at distance 0; a
       // later size at an equal distance leaves the earlier one, because the test is >=.
       for (Size size : sizes) {
           diff = Math.abs((double)size.width / size.height - targetRatio);
           
           if (diff > ASPECT_TOLERANCE) {
               continue;
           }
           
           if ((optimalSize != null) && (Math.abs(size.height - displayHeight) >= minDims)) {
               continue;
           }
    
           optimalSize = size;
           minDims = Math.abs(size.height - displayHeight);
       }

       // Cannot find the one match the aspect ratio.
       // Ignore the requirement.
       if (optimalSize == null) {
           // minDims is still Integer.MAX_VALUE here, since it only changes when a size is chosen,
           // so the first size is always taken.
           for (Size size : sizes) {
               if (Math.abs(size.height - displayHeight) < minDims) {
                   optimalSize = size;
                   minDims = Math.abs(size.height - displayHeight);
               }
           }
       }
       
       String.format("Optimal preview size is %sx%s", optimalSize.width, optimalSize.height);
       return optimalSize;
    }
    
    protected static boolean hasPreviewSize(List<Size> sizes, int width, int height) {
        for (Size candidate : sizes) {
            if (candidate.width == width && candidate.height == height) {
                return true;
            }
        }
        
        return false;
    }
        
    /**
     * A null activity counts as orientation 0, so it is not rotated.
     */
    protected final boolean isRotated() {
        int displayRotation = activity != null ? activity.getOrientation() : 0;
        return displayRotation == 90 || displayRotation == 270;
    }
    
    /**
     * Disables the rotate button; the handler enables it again after a short delay.
     */
    protected final void disableRotateButton() {
        rotateButton.setEnabled(false);
        handler.sendEmptyMessageDelayed(ButtonEnableHandler.MSG_ENABLE_ROTATE_BUTTON, 500);
    }
    
    public boolean isLocked() {
        return false;
    }
    
    /**
     * handler must already be set; ButtonEnableHandler turns the shutter back on 500 ms later, as
     * disableRotateButton does for the rotate button.
     */
    protected final void disableShutterButton() {
        shutterButton.setEnabled(false);
        handler.sendEmptyMessageDelayed(ButtonEnableHandler.MSG_ENABLE_SHUTTER_BUTTON, 500);
    }

    abstract List<String> getFocusModes(Parameters parameters);

    @Override
    public void updateParameters() {
        // Reads fresh parameters, applies the focus manager's focus and metering areas, and
        // selects auto focus mode only when the camera lists it; an exception from setParameters
        // is swallowed, so callers never learn whether the camera accepted them.
        parameters = camera.getParameters();
        parameters.setFocusAreas(focusManager.getFocusAreas());
        parameters.setMeteringAreas(focusManager.getMeteringAreas());
        
        if (listContains(Parameters.FOCUS_MODE_AUTO, parameters.getSupportedFocusModes())) {
            parameters.setFocusMode(Parameters.FOCUS_MODE_AUTO);
        }
        
        try {
            camera.setParameters(parameters);
        } catch (Exception ignored) {
        }
    }

    /**
     * The start time is stamped before autoFocus so the listener can measure the elapsed time;
     * focusState becomes 1 only if autoFocus returns normally, and a throw is passed to the focus
     * manager instead. Without a camera nothing happens.
     */
    @Override
    public final void startAutoFocus() {
        if (camera != null) {
            try {
                autoFocusStartTime = System.currentTimeMillis();
                camera.autoFocus(autoFocusCallback);
                focusState = 1;
            } catch (Exception e) {
                focusManager.onAutoFocusError();
            }
        }
    }
    
    @Override
    public void cancelAutoFocus() {
        if (camera != null) {
            camera.cancelAutoFocus();
        }
    }
    
    /**
     * A texture-view layout gets its SurfaceTexture attached, a surface-view layout gets its
     * holder, and any other layout gets nothing; a failure first runs onCameraError and then
     * propagates as a RuntimeException wrapping the cause.
     */
    protected final void setPreviewDisplay() {
        try {
            if (previewLayout.isTextureViewHolder()) {
                camera.setPreviewTexture(previewLayout.getTextureView().getSurfaceTexture());
            } else if (previewLayout.isSurfaceViewHolder()) {
                SurfaceHolder coverHolder = previewLayout.getSurfaceView().getHolder();
                camera.setPreviewDisplay(coverHolder);
            }
        } catch (Throwable ex) {
            onCameraError();
            throw new RuntimeException("setPreviewDisplay failed", ex);
        }
    }
}

package com.priberio.camera;

import android.content.ContentValues;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.ui.Navigation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The photo mode of the camera screen (also its live mode): a preview, touch focus, the flash
 * and camera switches, and a shot on the shutter that is saved as a JPEG in the app's pictures
 * folder, added to the media store and handed to the screen by its uri.
 */
public final class CameraLauncherActivity extends CameraController implements ShutterPressListener, View.OnClickListener {

    private static final long SCREEN_ON_DELAY = 120000L;

    private boolean capturing;
    private final Runnable clearScreenOn = new Runnable() {
        public void run() {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    };

    public CameraLauncherActivity(CameraActivityImpl activity) {
        super(activity);
        handler = new ButtonEnableHandler(this);
        shutterButton = activity.getShutterButton();
        shutterButton.clearListeners();
        shutterButton.setPressListener(this);
        rotateButton = activity.getRotateButton();
        rotateButton.setOnClickListener(this);
        rotateButton.setVisibility(uniqueId < 2 ? View.GONE : View.VISIBLE);
        onCameraSetup();
    }

    /** Opens the camera when it is not open; false (with the error shown) when it cannot be. */
    private boolean openCamera() {
        if (camera != null) return true;
        try {
            camera = CameraUtils.openCamera(activity, cameraId);
        } catch (CameraUnavailableException e) {
            CameraUtils.showError(activity, R.string.cannot_connect_camera);
            return false;
        } catch (CameraDisabledException e) {
            CameraUtils.showError(activity, R.string.camera_disabled);
            return false;
        }
        cameraOpened = true;
        initParameters();
        activity.onCameraOpened();
        return true;
    }

    private void initParameters() {
        parameters = camera.getParameters();
        Camera.Size optimal = getOptimalPreviewSize(parameters.getSupportedPreviewSizes(), fourThreeAspectRatio);
        if (optimal != null) {
            parameters.setPreviewSize(optimal.width, optimal.height);
            // The preview is shown in portrait, so its width is the camera's height.
            activity.onSizeChanged(optimal.height, optimal.width);
        }
        String size = cameraDevice.getString("pref_camera_picturesize_key", null);
        if (size == null || !CameraContextFactory.setPictureSize(size, parameters.getSupportedPictureSizes(), parameters)) {
            CameraContextFactory.initPictureSize(activity, parameters, "pref_camera_picturesize_key");
        }
        List<String> focusModes = getFocusModes(parameters);
        focusMode = focusManager.getFocusMode();
        if (listContains(focusMode, focusModes)) {
            parameters.setFocusMode(focusMode);
        }
        String flash = cameraDevice.getString("pref_camera_flashmode_key", Parameters.FLASH_MODE_OFF);
        if (listContains(flash, parameters.getSupportedFlashModes())) {
            parameters.setFlashMode(flash);
        }
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException ignored) {
            // a driver that rejects the set keeps its own
        }
        parameters = camera.getParameters();
        focusManager.initializeParameters(parameters);
    }

    @Override
    protected void startPreview() {
        if (previewing || !openCamera()) return;
        setPreviewDisplay();
        updateDisplayOrientation();
        focusManager.onPreviewStarting();
        camera.startPreview();
        previewing = true;
        focusManager.onPreviewStarted();
        initFocusManager();
        activity.onPreviewStarted();
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(clearScreenOn);
        if (camera != null) {
            camera.stopPreview();
            CameraHolder.getInstance().release();
            camera = null;
            cameraOpened = false;
        }
        previewing = false;
        focusManager.onCameraReleased();
        activity.onPreviewStopped(activity.isFinishing());
    }

    @Override
    public boolean isBusy() {
        return capturing;
    }

    @Override
    public boolean isCaptureEnabled() {
        return !capturing;
    }

    @Override
    public boolean handleKeyDown(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_CAMERA || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            onShutterClick();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return camera != null && previewing && focusManager.onTouch(view, event);
    }

    @Override
    public void onPressChanged(boolean pressed) {
        // a shot is taken on the click, not on the press
    }

    /** Takes a picture; the shutter stays disabled until the picture is saved. */
    @Override
    public void onShutterClick() {
        if (camera == null || !previewing || capturing) return;
        capturing = true;
        shutterButton.setEnabled(false);
        final int orientation = activity.getOrientation() < 0 ? 0 : activity.getOrientation();
        camera.takePicture(null, null, new Camera.PictureCallback() {
            public void onPictureTaken(final byte[] data, Camera taken) {
                previewing = false;
                executor.execute(new Runnable() {
                    public void run() {
                        savePicture(data, orientation);
                    }
                });
            }
        });
    }

    /**
     * Writes the JPEG to the app's pictures folder, adds it to the media store and tells the screen
     * its uri and orientation.
     */
    void savePicture(byte[] jpeg, final int orientation) {
        long dateTaken = System.currentTimeMillis();
        String title = CameraUtils.createFileName(dateTaken, false);
        File directory = new File(ImageManager.imageDirectory);
        directory.mkdirs();
        File file = new File(directory, title + ".jpg");
        Uri uri = null;
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(jpeg);
            } finally {
                out.close();
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.TITLE, title);
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
            values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.ImageColumns.SIZE, jpeg.length);
            uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (IOException e) {
            file.delete();
        }
        final Uri saved = uri;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                capturing = false;
                shutterButton.setEnabled(true);
                if (saved != null) {
                    activity.onUriChanged(orientation, saved);
                } else {
                    Navigation.showToastResource(activity, R.string.access_sd_fail, Toast.LENGTH_LONG);
                }
                if (camera != null) {
                    camera.startPreview();
                    previewing = true;
                }
            }
        });
    }

    /** The camera switch: the next camera becomes the preferred one and is opened. */
    @Override
    public void onClick(View v) {
        if (v == rotateButton && !capturing) {
            disableRotateButton();
            setMode((cameraId + 1) % uniqueId);
        }
    }

    @Override
    void setMode(int id) {
        onPause();
        cameraId = id;
        CameraContextFactory.writePreferredCameraId(cameraDevice, id);
        cameraDevice.setLocalId(activity, id);
        CameraContextFactory.initLocalPreferences(cameraDevice.getLocal());
        onResume();
    }

    @Override
    protected void onCameraError() {
        CameraHolder.getInstance().release();
        camera = null;
        previewing = false;
    }

    /** Keeps the screen on for a while after the user's last touch. */
    @Override
    protected void onCameraSetup() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        handler.removeCallbacks(clearScreenOn);
        handler.postDelayed(clearScreenOn, SCREEN_ON_DELAY);
    }

    @Override
    public void closeCamera() {
        onCameraSetup();
    }

    @Override
    public void resetState() {
        focusManager.resetTouchFocus();
        if (camera != null) updateParameters();
    }

    @Override
    public void onFocusFailed() {
        focusManager.resetTouchFocus();
    }

    @Override
    List<String> getFocusModes(Parameters parameters) {
        return parameters.getSupportedFocusModes();
    }
}

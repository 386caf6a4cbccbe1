package com.priberio.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.CamcorderProfile;

import java.util.List;

/**
 * Reads and writes the camera settings kept in a CameraDevice and applies them to the camera.
 */
public final class CameraContextFactory {

    private static final String KEY_CAMERA_ID = "pref_camera_id_key";
    private static final String KEY_FLASH_MODE = "pref_camera_video_flashmode_key";

    private CameraContextFactory() {
    }

    /** Drops a saved camera id that this device has no camera for. */
    public static void initGlobalPreferences(SharedPreferences global) {
        int id = Integer.parseInt(global.getString(KEY_CAMERA_ID, "0"));
        if (id < 0 || id >= CameraHolder.getInstance().getNumberOfCameras()) {
            global.edit().remove(KEY_CAMERA_ID).apply();
        }
    }

    /** Drops a saved flash mode the flash switcher has no state for. */
    public static void initLocalPreferences(SharedPreferences local) {
        String flash = local.getString(KEY_FLASH_MODE, null);
        if (flash != null && !CameraUtils.isSupported(flash)) {
            local.edit().remove(KEY_FLASH_MODE).apply();
        }
    }

    public static int readPreferredCameraId(SharedPreferences preferences) {
        return Integer.parseInt(preferences.getString(KEY_CAMERA_ID, "0"));
    }

    public static void writePreferredCameraId(SharedPreferences preferences, int cameraId) {
        preferences.edit().putString(KEY_CAMERA_ID, Integer.toString(cameraId)).apply();
    }

    /** The default quality when the camera has a profile for it, else the camera's high quality. */
    public static String getDefaultVideoQuality(int cameraId, String defaultQuality) {
        if (CamcorderProfile.hasProfile(cameraId, Integer.parseInt(defaultQuality))) {
            return defaultQuality;
        }
        return Integer.toString(CamcorderProfile.QUALITY_HIGH);
    }

    /** Sets the largest supported picture size and saves it under key. */
    public static void initPictureSize(Context context, Camera.Parameters parameters, String key) {
        Camera.Size largest = null;
        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        if (sizes == null) return;
        for (Camera.Size size : sizes) {
            if (largest == null || size.width * size.height > largest.width * largest.height) largest = size;
        }
        if (largest != null) {
            parameters.setPictureSize(largest.width, largest.height);
            CameraDevice.getPreferences(context).edit().putString(key, largest.width + "x" + largest.height).apply();
        }
    }

    /** Sets a size written as WIDTHxHEIGHT when it is supported; returns whether it was. */
    public static boolean setPictureSize(String candidate, List<Camera.Size> supported, Camera.Parameters parameters) {
        int index = candidate.indexOf('x');
        if (index == -1 || supported == null) return false;
        int width = Integer.parseInt(candidate.substring(0, index));
        int height = Integer.parseInt(candidate.substring(index + 1));
        for (Camera.Size size : supported) {
            if (size.width == width && size.height == height) {
                parameters.setPictureSize(width, height);
                return true;
            }
        }
        return false;
    }
}

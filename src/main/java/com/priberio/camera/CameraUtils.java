package com.priberio.camera;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helpers of the camera screens.
 */
public final class CameraUtils {

    private CameraUtils() {
    }

    /**
     * The file name of a capture taken at dateTaken, without extension, e.g.
     * IMG_20140102_030405 or VID_20140102_030405.
     */
    public static String createFileName(long dateTaken, boolean video) {
        return new SimpleDateFormat(video ? "'VID'_yyyyMMdd_HHmmss" : "'IMG'_yyyyMMdd_HHmmss").format(new Date(dateTaken));
    }
}

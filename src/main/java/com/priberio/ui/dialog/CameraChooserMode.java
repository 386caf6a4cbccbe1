/*
 * Selects which pair of choices CameraChooserDialog offers.
 */
package com.priberio.ui.dialog;

public enum CameraChooserMode {
    CHOOSE_CAMERA_TYPE, CHOOSE_SOURCE_CAMERA, CHOOSE_SOURCE_VIDEO_CAMERA;
}

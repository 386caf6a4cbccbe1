package com.priberio.camera;

/**
 * A device policy disables the camera.
 */
public class CameraDisabledException extends Exception {
}

package com.priberio.camera;

/**
 * The camera could not be opened.
 */
public class CameraUnavailableException extends Exception {
    public CameraUnavailableException(Throwable cause) {
        super(cause);
    }
}

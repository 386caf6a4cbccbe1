package com.priberio.camera;

/**
 * The camera screen's capture modes.
 */
public enum CaptureMode {
    STILLS, VIDEO, LIVE
}

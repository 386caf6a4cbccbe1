package com.priberio.camera;

/**
 * What the shutter button shows: a photo shutter, a video shutter, or the stop of a recording.
 */
public enum ShutterMode {
    STILLS, VIDEO, VIDEO_DURRING_CAPTURE
}

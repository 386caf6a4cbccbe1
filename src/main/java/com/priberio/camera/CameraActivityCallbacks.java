package com.priberio.camera;

/**
 * What the capture controllers tell the camera screen.
 */
public interface CameraActivityCallbacks {

    /** Whether the screen captures for the app (rather than for another app's intent). */
    boolean isCapturing();

    void onCaptureStarted();

    void onCaptureFinished();

    void onCaptureCancelled();

    /** A recorded video goes on to the upload screen with these extras. */
    void onVideoRecorded(android.net.Uri video, android.os.Bundle extras);

    /** A horizontal swipe over the preview, which moves to the neighbouring capture mode. */
    void onModeSwipe(SwipeDirection direction);

    void onPreviewStopped(boolean isFinishing);
}

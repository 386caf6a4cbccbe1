package net.ixvaza.streaming.video;

import android.media.MediaRecorder;

/** Releases the capture mode's recorder on any recorder error. */
final class CaptureMode$2 implements MediaRecorder.OnErrorListener {
	final CaptureMode captureMode;

	CaptureMode$2(CaptureMode captureMode) {
		this.captureMode = captureMode;
	}

    @Override
    public final void onError(MediaRecorder mr, int what, int extra) {
        // Any error releases the recorder, whatever its codes; what and extra are ignored.
        captureMode.mediaRecorder.release();
    }
}

package net.ixvaza.streaming.video;

import android.media.MediaRecorder;

/** Releases the capture mode's recorder on any recorder info event. */
final class CaptureMode$1 implements MediaRecorder.OnInfoListener {
	final CaptureMode captureMode;

	CaptureMode$1(CaptureMode captureMode) {
		this.captureMode = captureMode;
	}

    @Override
    public final void onInfo(MediaRecorder mr, int arg1, int arg2) {
        // Any info event releases the recorder, whatever its codes; arg1 and arg2 are ignored.
        captureMode.mediaRecorder.release();
    }
}

// Stand-in for the RTSP streaming library's Session: an audio track (track 0) and a video track
// (track 1) with the camera preview. a() audio, b() video, c()/a(VideoQuality) video quality,
// o() camera id (-1 without video), m() start preview, b(int)/c(int) start/stop a track,
// n() switch camera, p() toggle flash, q() release. Its callback runs on the main thread.
package net.ixvaza.streaming;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import net.ixvaza.streaming.a.d;
import net.ixvaza.streaming.video.CaptureMode;
import net.ixvaza.streaming.video.VideoStream;

public class c_2 {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final d_2 callback;
	private final d audioStream;
	private final VideoStream videoStream;

	c_2(d_2 callback, d audioStream, VideoStream videoStream) {
		this.callback = callback;
		this.audioStream = audioStream;
		this.videoStream = videoStream;
	}

	public d a() {
		return audioStream;
	}

	public VideoStream b() {
		return videoStream;
	}

	public net.ixvaza.streaming.g.c c() {
		return videoStream == null ? null : videoStream.getVideoQuality();
	}

	public void a(net.ixvaza.streaming.g.c videoQuality) {
		if (videoStream != null) {
			videoStream.setVideoQuality(videoQuality);
		}
	}

	public int o() {
		return videoStream == null ? -1 : videoStream.r();
	}

	public void m() {
		if (videoStream == null) {
			return;
		}
		try {
			videoStream.startPreview();
			post(new Runnable() {
				@Override
				public void run() {
					callback.f();
					callback.b();
				}
			});
		} catch (final Exception e) {
			post(new Runnable() {
				@Override
				public void run() {
					callback.a(0, e);
				}
			});
		}
	}

	public void b(int id) throws IOException {
		CaptureMode stream = track(id);
		if (stream == null || stream.d()) {
			return;
		}
		stream.configure();
		stream.start();
		CaptureMode other = track(1 - id);
		if (other == null || other.d()) {
			post(new Runnable() {
				@Override
				public void run() {
					callback.c();
				}
			});
		}
	}

	public void c(int id) {
		CaptureMode stream = track(id);
		if (stream == null || !stream.d()) {
			return;
		}
		stream.stop();
		if (!isStreaming()) {
			post(new Runnable() {
				@Override
				public void run() {
					callback.d();
				}
			});
		}
	}

	public boolean isStreaming() {
		return (audioStream != null && audioStream.d()) || (videoStream != null && videoStream.d());
	}

	public void n() throws IOException {
		if (videoStream != null) {
			videoStream.switchCamera();
		}
	}

	public void p() {
		if (videoStream != null) {
			videoStream.toggleFlash();
		}
	}

	public void q() {
		c(0);
		c(1);
		if (videoStream != null) {
			videoStream.stopPreview();
		}
	}

	private CaptureMode track(int id) {
		return id == 0 ? audioStream : videoStream;
	}

	private void post(Runnable runnable) {
		if (callback != null) {
			mainHandler.post(runnable);
		}
	}
}

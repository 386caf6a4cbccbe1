// Stand-in for the RTSP streaming library's SessionBuilder: a(Context), a(callback), c(camera),
// a(int) audio encoder, a(AudioQuality), b(int) video encoder, a(SurfaceView), e(orientation),
// b() builds the Session. Any video encoder gets the tree's H263Stream, the one video stream here.
package net.ixvaza.streaming;

import android.content.Context;

import net.ixvaza.streaming.a.c;
import net.ixvaza.streaming.a.d;
import net.ixvaza.streaming.gl.SurfaceView;
import net.ixvaza.streaming.video.H263Stream;
import net.ixvaza.streaming.video.VideoStream;

public final class e_2 {
	private static final e_2 INSTANCE = new e_2();

	private Context context;
	private d_2 callback;
	private int camera;
	private int audioEncoder;
	private c audioQuality = new c(8000, 32000);
	private int videoEncoder;
	private SurfaceView surfaceView;
	private int orientation;

	public static e_2 a() {
		return INSTANCE;
	}

	public e_2 a(Context context) {
		this.context = context;
		return this;
	}

	public e_2 a(d_2 callback) {
		this.callback = callback;
		return this;
	}

	public e_2 c(int camera) {
		this.camera = camera;
		return this;
	}

	public e_2 a(int audioEncoder) {
		this.audioEncoder = audioEncoder;
		return this;
	}

	public e_2 a(c audioQuality) {
		this.audioQuality = audioQuality;
		return this;
	}

	public e_2 b(int videoEncoder) {
		this.videoEncoder = videoEncoder;
		return this;
	}

	public e_2 a(SurfaceView surfaceView) {
		this.surfaceView = surfaceView;
		return this;
	}

	public e_2 e(int orientation) {
		this.orientation = orientation;
		return this;
	}

	public c_2 b() {
		d audio = audioEncoder == 0 ? null : new d(audioQuality);
		VideoStream video = null;
		if (videoEncoder != 0) {
			video = new H263Stream(camera);
			video.setSurfaceHolder(surfaceView == null ? null : surfaceView.getHolder(), orientation);
		}
		return new c_2(callback, audio, video);
	}
}

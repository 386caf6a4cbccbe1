// Stand-in for the RTSP streaming library: its VideoStream as the renamed API the app calls (d()
// isStreaming, o()/a(String) capture file, G() prepare, a(f) state listener, a(byte) streaming
// method, r() camera id, t() has flash, a(AutoFocusCallback)/v() start/cancel auto focus,
// a(focus areas, metering areas), s() camera parameters). net.ixvaza.streaming.video.VideoStream implements it.
package net.ixvaza.streaming.g;

import android.hardware.Camera;

import java.util.List;

public interface e {
	boolean d();

	String o();

	void a(String captureFile);

	void G();

	void a(f stateListener);

	void a(byte streamingMode);

	int r();

	boolean t();

	void a(Camera.AutoFocusCallback callback);

	void v();

	void a(List<Camera.Area> focusAreas, List<Camera.Area> meteringAreas);

	Camera.Parameters s();
}

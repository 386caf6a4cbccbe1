// Stand-in for the RTSP streaming library's RtspClient: a(session), a(callback), a(user, password),
// a(host, port), a(path), a() isStreaming, b() start stream, c() stop stream, d() release, e() speed
// test (milliseconds to send 128 KB). No RTSP server is reachable from this build: starting reports
// "connection failed" (1) to the callback on the main thread, so the stream never runs, and the
// speed test fails with an IOException.
package net.ixvaza.streaming.rtsp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import net.ixvaza.streaming.c_2;

public class a_2 {
	public static final int ERROR_CONNECTION_FAILED = 1;

	private c_2 session;
	private b_2 callback;
	private String host;
	private int port;
	private String path;
	private boolean streaming;

	public void a(c_2 session) {
		this.session = session;
	}

	public void a(b_2 callback) {
		this.callback = callback;
	}

	public void a(String username, String password) {
	}

	public void a(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public void a(String path) {
		this.path = path;
	}

	public boolean a() {
		return streaming;
	}

	public long e() throws IOException {
		throw notReachable();
	}

	public void b() {
		final IOException e = notReachable();
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.b(ERROR_CONNECTION_FAILED, e);
				}
			});
		}
	}

	public void c() {
		if (streaming) {
			session.c(0);
			session.c(1);
			streaming = false;
		}
	}

	public void d() {
		c();
	}

	private IOException notReachable() {
		return new IOException("RTSP server rtsp://" + host + ":" + port + path + " is not reachable");
	}
}

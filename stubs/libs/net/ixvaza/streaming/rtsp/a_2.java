// Stand-in for the RTSP streaming library's RtspClient: a(session), a(callback), a(user, password),
// a(host, port), a(path), a() isStreaming, b() start stream, c() stop stream, d() release, e() speed
// test (milliseconds to send 128 KB). No media server is rebuilt here: the server at the same host and
// port takes the media server's part over HTTP. e() POSTs 128 KB to the path and times the answer;
// b() announces the stream (POST path), then starts the session's tracks; c() stops them and ends the
// stream (DELETE path). A refused announce reports "connection failed" (1) to the callback on the
// main thread.
package net.ixvaza.streaming.rtsp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.ixvaza.streaming.c_2;

public class a_2 {
	public static final int ERROR_CONNECTION_FAILED = 1;

	private c_2 session;
	private b_2 callback;
	private String host;
	private int port;
	private String path;
	private volatile boolean streaming;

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
		long start = System.currentTimeMillis();
		send("POST", new byte[128 * 1024]);
		return System.currentTimeMillis() - start;
	}

	public void b() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					send("POST", null);
					streaming = true;
					session.b(0);
					session.b(1);
				} catch (final IOException e) {
					if (callback != null) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								callback.b(ERROR_CONNECTION_FAILED, e);
							}
						});
					}
				}
			}
		}, "RTSP client").start();
	}

	public void c() {
		if (streaming) {
			streaming = false;
			session.c(0);
			session.c(1);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						send("DELETE", null);
					} catch (IOException e) {
						// the media server ends a stream it no longer hears from
					}
				}
			}, "RTSP teardown").start();
		}
	}

	public void d() {
		c();
	}

	/** One HTTP request to the path at host and port; an answer other than 2xx is an IOException. */
	private void send(String method, byte[] body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL("http", host, port, path).openConnection();
		connection.setRequestMethod(method);
		if (body != null) {
			connection.setDoOutput(true);
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
		}
		int code = connection.getResponseCode();
		connection.disconnect();
		if (code / 100 != 2) {
			throw new IOException("rtsp://" + host + ":" + port + path + " answered " + code);
		}
	}
}

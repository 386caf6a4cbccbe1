// Stand-in for the RTSP streaming library's Session.Callback (a(long) bitrate update, b() preview
// started, c() session started, d() session stopped, a(int, Exception) session error, f() camera
// opened).
package net.ixvaza.streaming;

public interface d_2 {
	void a(long bitrate);

	void b();

	void c();

	void d();

	void a(int reason, Exception e);

	void f();
}

// Stand-in for the RTSP streaming library: the video stream's state listener (a(oldState) when it
// leaves a state, b(newState) when it enters one, c(errorCode) on a capture error such as 801, out
// of storage).
package net.ixvaza.streaming.g;

public interface f {
	void a(int oldState);

	void b(int newState);

	void c(int errorCode);
}

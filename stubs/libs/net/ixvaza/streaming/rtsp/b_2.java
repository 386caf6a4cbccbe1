// Stand-in for the RTSP streaming library's RtspClient.Callback: b(message, exception) with
// 1 connection failed, 3 wrong credentials, 4 connection lost.
package net.ixvaza.streaming.rtsp;

public interface b_2 {
	void b(int message, Exception e);
}

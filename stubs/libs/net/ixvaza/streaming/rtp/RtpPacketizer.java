// Stand-in for the RTSP streaming library's RTP packetizer (net.ixvaza.streaming.rtp.RtpPacketizer):
// it takes a stream's encoded output and sends it as RTP packets. No network here: it only follows
// whether it runs.
package net.ixvaza.streaming.rtp;

import net.ixvaza.streaming.video.CaptureMode;

public class RtpPacketizer {
	private CaptureMode stream;
	private boolean running;

	public void setStream(CaptureMode stream) {
		this.stream = stream;
	}

	public void start() {
		running = stream != null;
	}

	public void stop() {
		running = false;
	}

	public boolean isRunning() {
		return running;
	}
}

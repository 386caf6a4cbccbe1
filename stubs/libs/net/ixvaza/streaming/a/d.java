// Stand-in for the RTSP streaming library's AudioStream (AAC over RTP): d() isStreaming, g() pause,
// f() resume, o()/a(String) capture file. No encoding here.
package net.ixvaza.streaming.a;

import java.io.IOException;

import net.ixvaza.streaming.rtp.RtpPacketizer;
import net.ixvaza.streaming.video.CaptureMode;

public class d extends CaptureMode {
	private final c quality;

	public d(c quality) {
		this.quality = quality;
		packetizer = new RtpPacketizer();
		packetizer.setStream(this);
	}

	@Override
	public String getSessionDescription() {
		return "m=audio " + getDestinationPorts()[0] + " RTP/AVP 96\r\n" + "a=rtpmap:96 mpeg4-generic/" + quality.a + "\r\n";
	}

	public void g() {
		stop();
	}

	public void f() throws IOException {
		start();
	}
}

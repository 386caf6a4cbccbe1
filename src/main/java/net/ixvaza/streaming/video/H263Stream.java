/*
 * Sets up a camera video stream for H.263 encoding with NV21 camera frames and an RTP packetizer
 * tied to this stream, configures it on each start, and describes it in SDP under dynamic payload
 * type 96.
 */
package net.ixvaza.streaming.video;

import android.graphics.ImageFormat;
import android.media.MediaRecorder;

import java.io.IOException;

import net.ixvaza.streaming.rtp.RtpPacketizer;

/** 
 * Video stream encoded as H.263 and sent over RTP.
 */
public final class H263Stream extends VideoStream {

	public H263Stream() {
		this(0);
	}

	public H263Stream(int cameraId) {
		super(cameraId);

		cameraImageFormat = ImageFormat.NV21;
		videoEncoder = MediaRecorder.VideoEncoder.H263;
		packetizer = new RtpPacketizer();
		packetizer.setStream(this);
	}	

	@Override
	public final synchronized void start() throws IOException {
		// Configuration runs only while not yet streaming, so calling start on a running stream
		// does nothing.
		if (!streaming) {
			configure();
			super.start();
		}
	}

	@Override
	public final synchronized void configure() throws IOException {
		super.configure();
		mode = 1;
		quality = requestedQuality.clone();
	}

	@Override
	public final String getSessionDescription() {
		return "m=video "+String.valueOf(getDestinationPorts()[0])+" RTP/AVP 96\r\n" +
		"a=rtpmap:96 H263-1998/90000\r\n";
	}

}

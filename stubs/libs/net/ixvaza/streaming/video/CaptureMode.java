// Stand-in for the RTSP streaming library's MediaStream (named CaptureMode in the tree): one media
// track, captured through a MediaRecorder and sent over RTP by its packetizer. d() is isStreaming,
// o() and a(String) get and set the file the capture is also written to. No encoding or network
// here: starting marks the track as streaming.
package net.ixvaza.streaming.video;

import android.media.MediaRecorder;

import java.io.IOException;

import net.ixvaza.streaming.rtp.RtpPacketizer;

public abstract class CaptureMode {
	/** How the track is captured: 1 through the MediaRecorder, 2 through MediaCodec. */
	protected byte mode = 1;
	protected boolean streaming;
	protected RtpPacketizer packetizer;
	MediaRecorder mediaRecorder;
	private String captureFile;
	private final int[] destinationPorts = {5006, 5007};

	public synchronized void configure() throws IOException {
		if (streaming) {
			throw new IllegalStateException("Can't be called while streaming.");
		}
	}

	public synchronized void start() throws IOException {
		if (streaming) {
			return;
		}
		mediaRecorder = new MediaRecorder();
		mediaRecorder.setOnInfoListener(new CaptureMode$1(this));
		mediaRecorder.setOnErrorListener(new CaptureMode$2(this));
		if (packetizer != null) {
			packetizer.start();
		}
		streaming = true;
	}

	public synchronized void stop() {
		if (!streaming) {
			return;
		}
		if (packetizer != null) {
			packetizer.stop();
		}
		mediaRecorder.release();
		mediaRecorder = null;
		streaming = false;
	}

	public int[] getDestinationPorts() {
		return destinationPorts;
	}

	public abstract String getSessionDescription();

	public boolean d() {
		return streaming;
	}

	public String o() {
		return captureFile;
	}

	public void a(String path) {
		captureFile = path;
	}
}

// Stand-in for the RTSP streaming library's AudioQuality: sampling rate and bit rate.
package net.ixvaza.streaming.a;

public class c {
	public final int a;
	public final int b;

	public c(int samplingRate, int bitRate) {
		a = samplingRate;
		b = bitRate;
	}
}

// Stand-in for the RTSP streaming library's VideoQuality: d x e pixels, b frames per second, c bits
// per second; a is the default quality.
package net.ixvaza.streaming.g;

public class c {
	public static final c a = new c(176, 144, 20, 500000);

	public int b;
	public int c;
	public int d;
	public int e;

	public c(int resX, int resY, int framerate, int bitrate) {
		d = resX;
		e = resY;
		b = framerate;
		c = bitrate;
	}

	@Override
	public c clone() {
		return new c(d, e, b, c);
	}
}

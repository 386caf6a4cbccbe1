// Stand-in for the native library liboilify (not served): its one call, the oil paint effect, in
// Java. Each pixel takes the mean colour of the most frequent intensity level among its
// neighbours within the radius.
package liboilify;

public final class Oilify {

	private static final int LEVELS = 20;

	private Oilify() {
	}

	/** Paints the RGBA pixels in place; returns 0 (the native call's success). */
	public static int oilify(byte[] rgba, int width, int height, int radius) {
		byte[] source = rgba.clone();
		int[] counts = new int[LEVELS];
		int[][] sums = new int[LEVELS][3];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				java.util.Arrays.fill(counts, 0);
				for (int[] sum : sums) {
					java.util.Arrays.fill(sum, 0);
				}
				int best = 0;
				for (int ny = Math.max(0, y - radius); ny <= Math.min(height - 1, y + radius); ny++) {
					for (int nx = Math.max(0, x - radius); nx <= Math.min(width - 1, x + radius); nx++) {
						int i = (ny * width + nx) * 4;
						int r = source[i] & 0xff, g = source[i + 1] & 0xff, b = source[i + 2] & 0xff;
						int level = (r + g + b) * LEVELS / (3 * 256);
						sums[level][0] += r;
						sums[level][1] += g;
						sums[level][2] += b;
						if (++counts[level] > counts[best]) {
							best = level;
						}
					}
				}
				int i = (y * width + x) * 4;
				for (int c = 0; c < 3; c++) {
					rgba[i + c] = (byte) (sums[best][c] / counts[best]);
				}
			}
		}
		return 0;
	}
}

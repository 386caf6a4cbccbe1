// Stand-in for the native library libclarity (not served): its one call, CLAHE, in Java. The
// image is cut into tiles; each tile's histogram is clipped at the limit, the excess spread over
// all bins, and its cumulative sum maps values; a pixel takes the bilinear blend of the maps of
// the four tiles around it.
package libclarity;

public final class Clahe {

	private Clahe() {
	}

	/** Equalizes the channel in place; returns 0 (the native call's success). */
	public static int CLAHE(byte[] image, long width, long height, byte minValue, byte maxValue, long tilesX, long tilesY,
			long bins, float clipLimit) {
		int w = (int) width, h = (int) height, nx = (int) tilesX, ny = (int) tilesY, nb = (int) bins;
		int min = minValue & 0xff, max = maxValue & 0xff;
		int tileW = (w + nx - 1) / nx, tileH = (h + ny - 1) / ny;
		int[][][] maps = new int[ny][nx][nb];
		for (int ty = 0; ty < ny; ty++) {
			for (int tx = 0; tx < nx; tx++) {
				int[] histogram = maps[ty][tx];
				int count = 0;
				for (int y = ty * tileH; y < Math.min(h, (ty + 1) * tileH); y++) {
					for (int x = tx * tileW; x < Math.min(w, (tx + 1) * tileW); x++) {
						histogram[bin(image[y * w + x] & 0xff, min, max, nb)]++;
						count++;
					}
				}
				int limit = Math.max(1, (int) (clipLimit * count / nb)), excess = 0;
				for (int b = 0; b < nb; b++) {
					if (histogram[b] > limit) {
						excess += histogram[b] - limit;
						histogram[b] = limit;
					}
				}
				for (int b = 0, sum = 0; b < nb; b++) {
					sum += histogram[b] + excess / nb + (b < excess % nb ? 1 : 0);
					histogram[b] = count == 0 ? min : min + (int) ((long) sum * (max - min) / count);
				}
			}
		}
		for (int y = 0; y < h; y++) {
			// The tiles whose centres surround the pixel, and its place between them.
			float fy = Math.max(0, Math.min(ny - 1, (y - tileH / 2f) / tileH));
			int y0 = (int) fy, y1 = Math.min(ny - 1, y0 + 1);
			for (int x = 0; x < w; x++) {
				float fx = Math.max(0, Math.min(nx - 1, (x - tileW / 2f) / tileW));
				int x0 = (int) fx, x1 = Math.min(nx - 1, x0 + 1);
				int b = bin(image[y * w + x] & 0xff, min, max, nb);
				float top = maps[y0][x0][b] + (fx - x0) * (maps[y0][x1][b] - maps[y0][x0][b]);
				float bottom = maps[y1][x0][b] + (fx - x0) * (maps[y1][x1][b] - maps[y1][x0][b]);
				image[y * w + x] = (byte) Math.round(top + (fy - y0) * (bottom - top));
			}
		}
		return 0;
	}

	private static int bin(int value, int min, int max, int bins) {
		return Math.max(0, Math.min(bins - 1, (value - min) * bins / (max - min + 1)));
	}
}

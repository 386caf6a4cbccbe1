package com.priberio.video.orientation;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads an ISO media file's 'moov' box and takes the size and rotation from the first 'tkhd' that
 * has a plausible size. Any parse failure leaves orientation null and width and height 0.
 */
public final class VideoRotationReader {
	/**
	 * Both sides must lie strictly between 1 and 5000. A track with a zero size, for example a
	 * non-video track, fails this and the second track is tried.
	 */
	private static boolean isValidSize(final int width, final int height) {
		return width > 1 && width < 5000 && height > 1 && height < 5000;
	}

	private byte[] moovBox; // 'moov' box content
	private byte[] firstTrackHeader; // first 'tkhd' box content
	private byte[] secondTrackHeader; // second 'tkhd' box content
	private int[] firstTrackValues; // all resulting first shorts
	private int[] secondTrackValues; // all resulting second shorts

	// 'moov' box contains all meta info about video, including 2 'track'
	// boxes, each one contains one 'tkhd' box, in it
	// the shorts at locations 20 and 22 of a track header are read as the
	// rotation's sin and cos values (1, -1 or 0)

	private Orientation orientation; // summary orientation
	private int width; // summary width
	private int height; // summary height

	private int sinValue; // summary sin result
	private int cosValue; // summary cos result

	/**
	 * Walks the top-level boxes, each headed by a 4-byte size and a 4-byte type. Returns false on
	 * a short read or an impossible size.
	 */
	private boolean loadMoovBox(final String filename) throws IOException {
		final RandomAccessFile vfile = new RandomAccessFile(filename, "r");
		final byte sizeBytes[] = new byte[8];

		while (true) {
			int rbytes = vfile.read(sizeBytes);

			if (rbytes <= 0) {
				vfile.close();
				return false;
			} else if (rbytes < 8) {
				vfile.close();
				return false;
			}

			byte offsetMarker[] = { sizeBytes[0], sizeBytes[1], sizeBytes[2], sizeBytes[3] };

			// ByteBuffer defaults to big-endian, matching the box header.
			final int offset = ByteBuffer.wrap(offsetMarker).getInt();

			if (sizeBytes[4] == 'm' && sizeBytes[5] == 'o' && sizeBytes[6] == 'o' && sizeBytes[7] == 'v') {
				break;
			} else {
				// The size counts the 8 header bytes already read, so only the remainder is
				// skipped. A size of 1 means a 64-bit size follows; 0 means the box runs to the end.
				long size = offset & 0xFFFFFFFFL;
				if (offset == 1) {
					size = vfile.readLong() - 8;
				}
				if (size < rbytes) {
					vfile.close();
					return false;
				}
				vfile.seek(vfile.getFilePointer() + size - rbytes);
			}
		}

		final int offset = ByteBuffer.wrap(new byte[] { sizeBytes[0], sizeBytes[1], sizeBytes[2], sizeBytes[3] }).getInt();
		// A size of 2^31 or more reads as negative and is rejected here.
		if (offset < 0 || offset > vfile.length()) {
			vfile.close();
			return false;
		}
		moovBox = new byte[offset];
		vfile.read(moovBox);
		vfile.close();
		return true;
	}

	/**
	 * Only a missing file raises IOException. Every other failure, including I/O errors while
	 * reading, is swallowed.
	 */
	public VideoRotationReader(final String fileName) throws IOException {
		if (new File(fileName).exists()) {
			try {
				loadMoovBox(fileName);
				if (moovBox == null || moovBox.length == 0) {
					throw new Exception("Error while extracting moov box from a video file");
				} else if (extractTrackHeaders()) {
					firstTrackValues = toShortArray(firstTrackHeader);
					secondTrackValues = toShortArray(secondTrackHeader);

					// Short index 38 is byte 76 of the 'tkhd' content and index 40 is byte 80: the
					// integer halves of the 16.16 width and height.
					width = firstTrackValues[19 * 2];
					height = firstTrackValues[20 * 2];
					if (isValidSize(width, height)) {
						// Bytes 40 and 44: integer halves of the first two matrix entries.
						sinValue = firstTrackValues[10 * 2];
						cosValue = firstTrackValues[11 * 2];
					} else {
						sinValue = secondTrackValues[10 * 2];
						cosValue = secondTrackValues[11 * 2];
						width = secondTrackValues[19 * 2];
						height = secondTrackValues[20 * 2];
					}

					if (!isValidSize(width, height)) {
						width = -1;
						height = -1;
					}

					// (0,1) maps to down, (0,-1) to up and (-1,0) to left. Anything else,
					// including (1,0), maps to right.
					if (sinValue == 0 && cosValue == 1) {
						orientation = Orientation.BUTTONS_DOWN;
					} else if (sinValue == 0 && cosValue == -1) {
						orientation = Orientation.BUTTONS_UP;
					} else if (sinValue == -1 && cosValue == 0) {
						orientation = Orientation.BUTTONS_LEFT;
					} else {
						orientation = Orientation.BUTTONS_RIGHT;
					}
				}
			} catch (final Exception ignored) {
			}
		} else {
			throw new IOException();
		}
	}

	private boolean extractTrackHeaders() {
		int pos1 = 0;
		int pos2 = 0;

		boolean isFirst = true;

		// Matches the raw bytes anywhere in the box, not by structure. Only the first two hits
		// count.
		for (int i = 0; i < moovBox.length - 4; i++) {
			if (moovBox[i] == 't' && moovBox[i + 1] == 'k'
					&& moovBox[i + 2] == 'h' && moovBox[i + 3] == 'd') {
				if (isFirst) {
					pos1 = i + 4;
					isFirst = false;
				} else {
					pos2 = i + 4;
					break;
				}
			}
		}

		// A match sets a position of at least 4, so 0 means not found. A video without sound has
		// one track, which then stands for both.
		if (pos1 == 0) {
			return false;
		}
		if (pos2 == 0) {
			pos2 = pos1;
		}

		// A header nearer than 88 bytes to the end of 'moov' throws here. The constructor catches
		// it.
		firstTrackHeader = new byte[88];
		secondTrackHeader = new byte[88];

		for (int i = 0; i < 88; i++) {
			firstTrackHeader[i] = moovBox[pos1 + i];
			secondTrackHeader[i] = moovBox[pos2 + i];
		}

		return true;
	}

	/**
	 * Big-endian, sign-extended: bytes 0xFF,0xFF give -1 and 0x00,0x01 give 1. Needs an even
	 * length.
	 */
	private static int[] toShortArray(final byte[] data) {
		final int[] shorts = new int[data.length / 2];
		int current = 0;

		for (int i = 0; i < data.length; i = i + 2) {
			final ByteBuffer bb = ByteBuffer.allocate(2);
			bb.order(ByteOrder.LITTLE_ENDIAN);

			bb.put(data[i + 1]);
			bb.put(data[i]);

			final short shortVal = bb.getShort(0);
			shorts[current++] = shortVal;
		}

		return shorts;
	}

	/**
	 * Null when parsing failed.
	 */
	public final Orientation getOrientation() {
		return orientation;
	}

	public final int getWidth() {
		return width;
	}

	/**
	 * -1 when neither track had a valid size, 0 when parsing failed.
	 */
	public final int getHeight() {
		return height;
	}
}

package com.priberio.darkroom.touchfilters;

public class ImageFormatter {
	
	/**
	 * @param pixels gray scale mask pixels, one byte per pixel.
	 * Each byte is inverted and written to the R, G and B bytes of a 4 byte RGBA pixel,
	 * followed by an opaque alpha byte.
	 * @return byte array in RGBA format, or null for a null or empty input
	 */
	public static byte[] fromGrayScaleToBigEndianRGBA(byte[] pixels){	
		byte[] bitmap = null; 
		byte currentByte;
		if (pixels != null && pixels.length != 0) {
			bitmap = new byte[pixels.length * 4];
			//gray scale pixels representation
			for (int i=0;i<pixels.length;i++){
				// The mask is inverted, so 0x00 becomes 0xFF and 0xFF becomes 0x00. Each pixel is
				// written as R, G, B, then alpha 255.
				currentByte = (byte) ~pixels[i];

				bitmap[4*i+2] = currentByte;
				bitmap[4*i+1] = currentByte;
				bitmap[4*i] = currentByte;
				bitmap[4*i+3] = (byte) 255;
			}
		}
		
		return bitmap;
	}
}

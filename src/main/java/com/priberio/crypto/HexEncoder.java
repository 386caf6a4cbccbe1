/*
 * Turns each byte into two uppercase hex digits, high nibble first, so the output is twice as long
 * as the input.
 */
package com.priberio.crypto;

public final class HexEncoder {

	/**
	 * array that converts digits 0..15 to hex
	 */
	protected static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	public static String toHex(byte[] byteArray) {

		char[] buffer = new char[byteArray.length * 2];

		for( int i = 0; i < byteArray.length; i++ ) {
	
		    int low = (int) (byteArray[i] & 0x0F);
		    // Masking before the unsigned shift keeps negative bytes in 0..15: byte 0xAB (-85)
		    // gives high 10 ('A') and low 11 ('B').
		    int high = (int) ((byteArray[i] & 0xF0) >>> 4);
	
		    buffer[2 * i] = HEX_DIGITS[high];
		    buffer[2 * i + 1] = HEX_DIGITS[low];
		}
	
		return new String(buffer);
	}
}

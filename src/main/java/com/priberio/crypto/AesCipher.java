/*
 * Encrypts and decrypts byte arrays with AES through javax.crypto, using CBC mode when an IV is
 * given and ECB mode when the IV is null, both with PKCS7 padding. Both methods accept only keys
 * of 16, 24 or 32 bytes and IVs of exactly 16 bytes. They return null when these checks fail or
 * the cipher throws.
 */
package com.priberio.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {

	public static byte[] encrypt(byte[] data, byte[] key, byte[] iv) {

        byte[] result = null;

        // The key lengths match AES-128, AES-192 and AES-256, and 16 bytes is the AES block size.
        // Any other input skips the cipher, so the method returns null.
        if (key != null && (key.length == 16 || key.length == 24 || key.length == 32)
            && (iv == null || iv.length == 16)) {

            try {

                Cipher cipher;

                if (iv != null) {
	
                    SecretKeySpec skeySpec = new SecretKeySpec(key, "AES/CBC/PKCS7Padding");
	
                    cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
	
                    cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
                }
                else {
					
                	SecretKeySpec skeySpec = new SecretKeySpec(key, "AES/ECB/PKCS7Padding");

                    cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");

                    cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
                }

                // Padding always rounds the output up to whole blocks: 20 bytes of data give 32
                // bytes, and 16 bytes also give 32 because a full padding block is added.
                result = cipher.doFinal(data);

            }
            catch (Exception ex) { }
        }

        return result;
    }

    public static byte[] decrypt(byte[] data, byte[] key, byte[] iv) {

        byte[] result = null;

        if (key != null && (key.length == 16 || key.length == 24 || key.length == 32)
            && (iv == null || iv.length == 16)) {

            try {

                Cipher cipher;

                if (iv != null) {
					
                	SecretKeySpec skeySpec = new SecretKeySpec(key, "AES/CBC/PKCS7Padding");

                    cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

                    cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
                }
                else {

                	SecretKeySpec skeySpec = new SecretKeySpec(key, "AES/ECB/PKCS7Padding");

                    cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");

                    cipher.init(Cipher.DECRYPT_MODE, skeySpec);
                }

                // Input that is not a whole number of blocks, or whose padding does not check out,
                // throws here; the trace is printed and null is returned.
                result = cipher.doFinal(data);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return result;
    }
}

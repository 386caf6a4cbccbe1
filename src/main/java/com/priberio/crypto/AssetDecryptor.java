package com.priberio.crypto;

import android.content.res.AssetManager;
import android.content.res.Resources;

import com.priberio.global.GlobalContext;

import java.io.File;
import java.io.InputStream;

public final class AssetDecryptor {

	/**
	 * Reads assets/public/<hex>.txt, where hex is the encrypted name, and returns its decrypted
	 * contents. A null name returns null.
	 */
	public static String readPublicAsset(String name) throws Exception {
		
		if (name == null) {
			return null;
		}
		
		// encode name (i.e. file name of the encrypted asset)
		byte[] data = name.getBytes();
		
		// The same key and IV every time, so a name always maps to the same file. A name of up to
		// 15 bytes becomes one block, which is 32 hex characters.
		byte[] encryptedName = 
			AesCipher.encrypt(data, CryptoKeys.KEY_BYTES, CryptoKeys.IV_BYTES);
		
		
		if (encryptedName == null) {
			throw new Exception( "exception while encrypting" );
		}
		
		name = new String(HexEncoder.toHex(encryptedName));
		
		
		// get resource stream for asset
		
		Resources resources = GlobalContext.getInstance().getResources();
		AssetManager assets = resources.getAssets();
		
		InputStream stream = assets.open( 
				"public" +
				File.separator +
				name +
				".txt");

	
		// get file contents
		
		byte[] text = new byte[stream.available()];
		stream.read(text);
		stream.close();
		
		
		// decrypt file contents as plain string, exceptions will be thrown upwards
		
		byte[] decrypted = 
			AesCipher.decrypt(text, CryptoKeys.KEY_BYTES, CryptoKeys.IV_BYTES);
		

		return new String(decrypted);
	}
}

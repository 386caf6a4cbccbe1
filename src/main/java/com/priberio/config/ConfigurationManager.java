/*
 * Keeps configuration values in a shared-preferences file and refreshes the downloaded
 * configuration. fetchConfig first copies a bundled asset into the private file config.xml,
 * repeating on each call until a run succeeds and sets a flag. It then downloads the server copy
 * over that file and compares its MD5 with the checksum stored from the previous download. Every
 * accepted parse goes through onConfigParsed, which stamps the time that getLastParsingTime reads
 * and then asks ConfigurationLoader to load. setContext must be called before fetchConfig, and the
 * typed getters read every value as a string.
 */
package com.priberio.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.priberio.config2.ConfigurationLoader;
import com.priberio.global.GlobalContext;
import com.priberio.log.ErrorLogger;
import com.priberio.network.NetworkUtils;
import com.priberio.network.ServerConfig;
import com.priberio.ui.binding.FeedType;
import com.priberio.util2.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class ConfigurationManager {
	
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static ConfigurationManager instance;
	
	private Context context;
	/**
	 * The getters read values here as strings, and onConfigParsed also stores the last parse time
	 * here as a long.
	 */
	private SharedPreferences prefs;

	private ConfigurationManager(){
		prefs = GlobalContext.getSharedPreferences("configuration_file");
	}
	
	public static ConfigurationManager getInstance(){
		if (instance == null){
			instance = new ConfigurationManager();
		}
		return instance;
	}
	
	public final void setContext(Context context){
		this.context = context;
	}
	
	public final long getLastParsingTime(){
		return prefs.getLong("last_config_parsing_time_in_millis", 0);
	}
	
	public final void fetchConfig(){ 
		// Turns false only when the bundled copy is parsed during this call.
		boolean parseLocal = true;
		SharedPreferences pref = GlobalContext.getPreferencesFor(ConfigurationManager.class);
		
		// The flag lives in a preferences file separate from prefs and stays false after a
		// failure, so the asset step is retried on the next call.
		boolean notFromLocal = !pref.getBoolean("did_config_file_from_assets_parsed", false);
		
		if (notFromLocal){
			try { 
				
				File f = context.getFileStreamPath("config.xml");
				// An existing config.xml is kept as it is, but onConfigParsed still runs.
				if (!f.exists()){ 
					 AssetManager assetManager = context.getAssets(); 
					 // Only the first name the asset folder lists is used; an empty folder throws
					 // here and ends up in the catch below.
					 String fileName  = assetManager.list("configuration-file")[0];
					 InputStream sourceFile = assetManager.open("configuration-file/"+fileName);
					 try {
						 FileOutputStream fileOutputStream = new FileOutputStream(f);
						 try {
							 copyStream(sourceFile, fileOutputStream);
							 fileOutputStream.flush();
						 } finally {
							 fileOutputStream.close();
						 }
					 } finally {
						 sourceFile.close();
					 }
				}
				
				// If loading throws, the flag is not set and parseLocal stays true.
				onConfigParsed();
				parseLocal = false;
				pref.edit().putBoolean("did_config_file_from_assets_parsed", true).apply();
			 } 
			 catch (Exception e) {
				 ErrorLogger.logError("ConfigurationManager", "Error while updating config file from local default config.xml file : " + e.getMessage(), e);				 
			 } 	
		}
		
		try {
			// Opening without append replaces any existing config.xml, including one just copied
			// from the assets.
			FileOutputStream fileOutputStream = context.openFileOutput("config.xml", Context.MODE_PRIVATE);
			
			// The checksum is taken over whatever fetch returns.
			String md5 = CommonUtils.md5Hex(NetworkUtils.fetch(new URL(ServerConfig.configUrl), fileOutputStream, true));
			
			String newMd5 = null;
			SharedPreferences md5Prefs = GlobalContext.getSharedPreferences("config_files_cheksums");
			String localMd5 = md5Prefs.getString("server", null);
			
			boolean notSameFiles = true;
			// A missing or empty stored checksum counts as a change.
			if (!TextUtils.isEmpty(localMd5) && localMd5.equals(md5)){
				notSameFiles = false;
			}
			
			// feeds are re-registered only when the server copy is unchanged and the bundled copy was not parsed in this call
			boolean refreshFeeds = false;
			// Example: on the first run the assets are parsed and no checksum is stored, so
			// onConfigParsed runs twice and the new checksum is saved; a later run with the same
			// download re-registers every feed type instead.
			if (notSameFiles){
				onConfigParsed();
				newMd5 = md5;
				
				SharedPreferences.Editor edit = md5Prefs.edit();
				edit.putString("server", newMd5);
				edit.apply();
			}
			else {
				refreshFeeds = parseLocal;
			}
			
			if (refreshFeeds){
				ConfigurationLoader.getInstance().registerDataSources(new HashSet<FeedType>(Arrays.asList(FeedType.values())));
			}
		}
		catch (Exception e){
			ErrorLogger.logError("ConfigurationManager", "Error while updating config file from just fetched server config.xml file : " + e.getMessage(), e);			
		}

	}
	
	
	/**
	 * Copies in 1024-byte chunks until read returns -1 and writes only the bytes each read filled;
	 * the caller closes both streams.
	 */
	private static void copyStream(InputStream source, OutputStream target) throws IOException {
	    byte[] buf = new byte[1024];
	    int length;
	    while ((length = source.read(buf)) != -1) {
	        target.write(buf, 0, length);
	    }
	}
	
	
	public final String getString(String key){
		String value = null;
		try{
			// A missing key gives null, and a non-string value under the key throws
			// ClassCastException, which also ends in null.
			value = prefs.getString(key, null);
		}
		catch (Exception e){
		}
		return value;
	}

	public final double getDouble(String key, double defaultValue) {
		double value = defaultValue;
		try{
			// A missing key makes parseDouble(null) throw, so defaultValue is returned; "2.5"
			// gives 2.5 and "abc" gives defaultValue.
			value = Double.parseDouble(prefs.getString(key, null));
		}
		catch (Exception e){
		}
		return value;
	}
	
	public final int getInt(String key, int defaultValue) {
		int value = defaultValue;
		try{
			// For getInt("k", 5), a stored "12" gives 12, while "12.0" or a missing key gives 5.
			value = Integer.parseInt(prefs.getString(key, null));
		}
		catch (Exception e){
		}
		return value;
	}
	
	public final boolean getBoolean(String key, boolean defaultValue) {
		boolean value = defaultValue;
		try{
			// parseBoolean never throws: a missing key or any text other than "true" (case
			// ignored) yields false rather than defaultValue, which is kept only when getString
			// throws.
			value = Boolean.parseBoolean(prefs.getString(key, null));
		}
		catch (Exception e){
		}
		return value;
	}

	public final long getLong(String key, long defaultValue) {
		long value = defaultValue;
		try{
			// Same fallback as getInt; text outside the long range also returns defaultValue.
			value = Long.parseLong(prefs.getString(key, null));
		}
		catch (Exception e){
		}
		return value;
	}
	
	private void onConfigParsed() {
		SharedPreferences.Editor ed = prefs.edit();
		// The time is stamped before loading, so a loader failure still records it;
		// getLastParsingTime returns 0 until the first stamp.
		ed.putLong("last_config_parsing_time_in_millis", System.currentTimeMillis());
		ed.apply();

		ConfigurationLoader.getInstance().loadConfig();
	}
}

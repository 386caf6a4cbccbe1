/*
 * Decides whether to show the media-upload hint by counting down a stored budget, through a lazily
 * created singleton.
 */
package com.priberio.ui.hints;

import android.content.SharedPreferences;

import com.priberio.config.ConfigurationManager;
import com.priberio.global.GlobalContext;

public class MediaUploadHints {
	private static MediaUploadHints instance;
	
	public static MediaUploadHints getInstance() {
		if (instance == null) {
			instance = new MediaUploadHints(); 
		}
		return instance;
	}
	
	private final SharedPreferences prefs = GlobalContext.getPreferencesFor(MediaUploadHints.class);
	
	/**
	 * Read from configuration when the singleton is built; defaults to 1.
	 */
	private final int maxHintShows = ConfigurationManager.getInstance().getInt("Upload.MaxOfHintShowsInMediaUpload", 1); 
	
	private MediaUploadHints() {	
	}
	
	private static final String MEDIA_UPLOAD_HINT_KEY_COUNTER = "media_upload_hint_key_counter";
	/**
	 * Reads the counter (starting at maxHintShows), stores it minus one, and answers true while
	 * the value read was above zero. With a budget of 1, the first call reads 1 and returns true;
	 * the second reads 0 and returns false. The counter keeps falling on each call.
	 */
	public final boolean shouldShowHint() {
		int hintCounter = prefs.getInt(MEDIA_UPLOAD_HINT_KEY_COUNTER, maxHintShows);
		boolean result = hintCounter > 0;
		prefs.edit().putInt(MEDIA_UPLOAD_HINT_KEY_COUNTER, hintCounter - 1).apply();
		return result;
	}
}

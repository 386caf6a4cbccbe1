package com.priberio.camera;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;

/**
 * {@link ListPreference} used for record location setting.
 * 
 */
public class RecordLocationPreference extends IconListPreference {

    /**
     * The content resolver.
     */
    private final ContentResolver contentResolver;
    
    /**
     * Instantiates a new record location preference.
     * 
     * @param context The context.
     * @param attrs The attributes.
     */
    public RecordLocationPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fetched once at construction.
        contentResolver = context.getContentResolver();
    }

    /**
     * Checks if record location is on.
     * 
     * @param sharedPreferences The shared preferences.
     * @return The answer.
     */
    public static boolean isRecordLocationOn(SharedPreferences sharedPreferences) {
        // Only the exact stored value "on" counts. A missing key falls back to "none" and reads as
        // off.
        return "on".equals(sharedPreferences.getString("pref_camera_recordlocation_key", "none"));
    }
}

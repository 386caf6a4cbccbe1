package com.priberio.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.priberio.StyleableIds;

/**
 * Superclass for all preferences.
 * 
 */
public abstract class CameraPreference {
  
  /**
   * Shared preferences.
   */
  private SharedPreferences sharedPreferences;
  
  /**
   * The key.
   */
  private final String key;
  
  /**
   * The context.
   */
  private final Context context;

  /**
   * Instantiates a new camera preference.
   * 
   * @param context The context.
   * @param attrs The attributes.
   */
  public CameraPreference(Context context, AttributeSet attrs) {
    this.context = context;
    // The typed array is recycled as soon as the key has been read.
    TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.CameraPreference, 0, 0);
    // The key is attribute index 0 of the styleable and is null when that attribute is absent.
    key = array.getString(0);
    array.recycle();
  }

  /**
   * Gets the shared preferences.
   * 
   * @return the shared preferences
   */
  public final SharedPreferences getSharedPreferences() {
    // Loaded lazily on first use and then cached for the lifetime of this preference.
    if (sharedPreferences == null)
      sharedPreferences = CameraDevice.getPreferences(context);
    return sharedPreferences;
  }
}

package com.priberio.camera;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * A {@link CameraPreference} which is a set of {@link CameraPreference}.
 * 
 */
public class PreferenceGroup extends CameraPreference {
  
  /**
   * The child preferences.
   */
  private ArrayList<CameraPreference> children = new ArrayList<CameraPreference>();

  /**
   * Instantiates a new preference group.
   * 
   * @param context The context.
   * @param attrs The attributes.
   */
  public PreferenceGroup(Context context, AttributeSet attrs) {
    // The key is read by CameraPreference. The children list starts empty.
    super(context, attrs);
  }
}

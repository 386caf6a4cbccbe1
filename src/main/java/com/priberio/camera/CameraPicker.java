package com.priberio.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.priberio.R;

/**
 * A toggle button used for camera switching.
 */
public class CameraPicker extends RotateImageView implements View.OnClickListener {
  
  /**
   * The preference.
   */
  private ListPreference preference;
  
  /**
   * The listener.
   */
  private Marker listener;
  
  /**
   * The entry index.
   */
  private int entryIndex;
  
  /**
   * The entries.
   */
  private CharSequence[] entries;

  /**
   * Instantiates a new camera picker.
   * 
   * @param context The context.
   * @param attrs The attributes.
   */
  public CameraPicker(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOnClickListener(this);
    setContentDescription(getResources().getString(R.string.accessibility_camera_picker));
  }

  @Override
  public void onClick(View view) {
    // Does nothing until entries are set.
    if (entries == null)
      return;
    // Toggles between indices 0 and 1, so only the first two entries are ever chosen.
    entryIndex = entryIndex == 0 ? 1 : 0;
    // Entries must be Strings. setValue throws IllegalArgumentException when the value is not
    // among the preference's entry values.
    preference.setValue((String)entries[entryIndex]);
    if (listener != null) {
    }
  }
}

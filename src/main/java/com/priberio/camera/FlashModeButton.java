package com.priberio.camera;

import android.content.Context;
import android.util.AttributeSet;

import com.priberio.R;

/**
 * A button showing the current flash mode.
 */
public class FlashModeButton extends RotateButton {
	
	/**
	 * The flash mode.
	 */
	private FlashMode mode;

	/**
	 * Instantiates a new flash mode button.
	 * 
	 * @param context The context.
	 * @param attrs The attributes.
	 */
	public FlashModeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Changes the flash mode.
	 * 
	 * @param mode The flash mode.
	 */
	public final void setMode(FlashMode mode) {
		this.mode = mode;
		// Any other mode, including null, shows the flash_light icon. The mode is stored before
		// the image changes.
		if (mode == FlashMode.on)
			setImageResource(R.drawable.camera_icon_flash_on);
		else if (mode == FlashMode.off)
			setImageResource(R.drawable.camera_icon_flash_off);
		else if (mode == FlashMode.auto)
			setImageResource(R.drawable.camera_icon_flash_auto);
		else
			setImageResource(R.drawable.camera_icon_flash_light);
	}

	/**
	 * Shows the button selected when its mode is the selected one (an ordinal of FlashMode).
	 */
	public final void setSelectedMode(int selectedMode) {
		setSelected(mode != null && mode.ordinal() == selectedMode);
	}
}

package com.priberio.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.priberio.R;

/**
 * This class implements a custom {@link ImageView} that applies a color
 * filter when disabled.
 * 
 */
public class ColorFilterImageView extends ImageView {
	/**
	 * Whether the color filter is enabled.
	 */
	private boolean colorFilterEnabled = true;
	/**
	 * The disabled color.
	 */
	private final int disabledColor;

	/**
	 * Instantiates a new color filter image view.
	 * 
	 * @param context
	 *            The context.
	 * @param attrs
	 *            The attributes.
	 */
	public ColorFilterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Resolved once at construction.
		disabledColor = context.getResources().getColor(
				R.color.icon_disabled_color);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// colorFilterEnabled stays true in this class. Disabling tints the image with the disabled
		// color, and enabling removes the tint.
		if (colorFilterEnabled) {
			if (enabled)
				clearColorFilter();
			else
				setColorFilter(disabledColor);
		}
	}
}

/*
 * Shows a flash icon for one of four modes, coded 0 auto, 1 on, 2 off and 3 torch. The starting
 * mode comes from a styled attribute, and setFlashMode maps a mode string to that code before
 * updateFlashImage picks the drawable.
 */
package com.priberio.camera;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.priberio.R;
import com.priberio.StyleableIds;

public class FlashSwitcherButton extends RotateButton {

	// 0 = auto, 1 = on, 2 = off, 3 = torch
	private int mode;

	public FlashSwitcherButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray array = context.obtainStyledAttributes(attrs,
				StyleableIds.FlashSwitcherButton, 0, 0);
		int flashMode = array.getInt(0, 0);
		array.recycle();
		updateFlashImage(flashMode, false);

	}


	public final void setFlashMode(String flashMode, boolean fullyOnLocation) {
		if (CameraUtils.isNotEmpty(flashMode)) {

			// Any other string falls back to 0 (auto); for example "torch" maps to 3 and "red-eye"
			// maps to 0.
			updateFlashImage(flashMode.equals("on") ? 1
					: flashMode.equals("off") ? 2
							: flashMode.equals("torch") ? 3 : 0,
					fullyOnLocation);
		}
	}


	private void updateFlashImage(int flashMode, boolean fullyOnLocation) {
		int imageResId;

		mode = flashMode;
		imageResId = R.drawable.selector_flash_on;

		switch (mode) {
		case 0:
			imageResId = R.drawable.selector_flash_auto;
			setImageResource(imageResId);
			break;
		case 1:
			setImageResource(imageResId);
			break;
		case 2:
			imageResId = R.drawable.selector_flash_off;
			setImageResource(imageResId);
			break;
		case 3:
			// In torch mode with fullyOnLocation set, the on selector is shown instead of the
			// torch selector.
			if (fullyOnLocation) {
				setImageResource(imageResId);
				break;
			}
			imageResId = R.drawable.selector_flash_torch;
			setImageResource(imageResId);
			break;
		// A code outside 0 to 3 is still stored in mode but leaves the image unchanged.
		default:
		}

		invalidate();
	}

}

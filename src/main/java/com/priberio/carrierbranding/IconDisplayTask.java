/*
 * Shows a downloaded carrier icon in an ImageView at a size taken from configuration.
 * CarrierIcon.showCachedIcon posts this task through runOnUiThread, so safeRun changes the view on
 * the UI thread. The size keys use the current SIM's padded MCC and MNC and the icon's name.
 */
package com.priberio.carrierbranding;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.priberio.config.ConfigurationManager;
import com.priberio.ui.SafeRunnable;

/**
 * A task made for showing the carrier icons on the UI.
 * */
final class IconDisplayTask extends SafeRunnable{
	final CarrierIcon carrierIcon;
	final Context context;
	final ImageView imageView;
	final BitmapDrawable drawable;
	
	IconDisplayTask(CarrierIcon carrierIcon, Context context, ImageView imageView,BitmapDrawable drawable){
		this.carrierIcon = carrierIcon;
		this.context = context;
		this.imageView = imageView;
		this.drawable = drawable;
	}
	
	

	@Override
	public void safeRun() {
		// Get MCC + MNC
		Pair<String, String> mccMnc = CarrierIcon.getMccMnc();
		// Holds height first, then width. It stays null unless both keys are set, and in that case
		// the view is left unchanged.
		Pair<String, String> iconDimensions = null;
		// Fetch icon dimensions from configuration
		if (mccMnc != null && mccMnc.first != null && mccMnc.second != null) {
			String mcc = mccMnc.first;
			String mnc = mccMnc.second;
			String width = ConfigurationManager
					.getInstance()
					.getString(
							"CarrierBranding.MCC." + mcc + ".MNC." + mnc + "."+carrierIcon.iconName+".WidthInDp");
			String height = ConfigurationManager
					.getInstance()
					.getString(
							"CarrierBranding.MCC." + mcc + ".MNC." + mnc + "."+carrierIcon.iconName+".HeightInDp");
			if (null != width && null != height) {
				iconDimensions = new Pair<String, String>(height, width);
			}
		}

		if (iconDimensions != null) {
			DisplayMetrics metrics = context.getResources()
					.getDisplayMetrics();
			// A value that is not an integer makes parseInt throw.
			int height = Integer.parseInt(iconDimensions.first);
			int width = Integer.parseInt(iconDimensions.second);
			// Convert to px if DP is positive (negative - MATCH/WRAP_PARENT)
			if (height >= 0) {
				// For example, 48 dp at a density of 2.0 becomes 96 px. Negative values pass
				// through unchanged, as layout constants such as MATCH_PARENT (-1).
				height = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, height, metrics);
			}
			if (width >= 0) {
				width = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, width, metrics);
			}

			// Set ImageView width/height
			ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
			layoutParams.height = height;
			layoutParams.width = width;
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageDrawable(drawable);
		}
	}

}

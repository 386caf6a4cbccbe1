/*
 * Reads the default display's metrics and the resources' configuration once, in the constructor,
 * and serves density and screen-size class from that snapshot, so later rotation or configuration
 * changes are not seen.
 */
package com.priberio.tapjoy;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class TapjoyDisplayMetricsUtil
{
	
	private Context context;
	private DisplayMetrics metrics;
	private Configuration configuration;
	
	public TapjoyDisplayMetricsUtil(Context theContext)
	{
		context = theContext;
		metrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(metrics);

		configuration = context.getResources().getConfiguration();
	}

	
	public int getScreenDensity()
	{
		return metrics.densityDpi;
	}
	
	public int getScreenLayoutSize()
	{
		// Masking keeps only the size bits of screenLayout, so the result compares directly with
		// the SCREENLAYOUT_SIZE_* constants.
		return (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
	
	}
	
}

/*
 * Pins an ImageLoader to Utils.HIGH_RESOLUTION with a float argument of 0f, so callers pick only
 * the context and the view ids.
 */
package com.priberio.imageloader;

import android.content.Context;

/**
 * Large media pictures, decoded at Utils.HIGH_RESOLUTION.
 */
public class LargeImagesImageLoader extends ImageLoader {

	public LargeImagesImageLoader(Context context, int imageViewId) {
		this(context, imageViewId, 0);
	}

	public LargeImagesImageLoader(Context context, int imageViewId, int progressBarId) {
		super(context, imageViewId, progressBarId, Utils.HIGH_RESOLUTION, 0f);
	}
}

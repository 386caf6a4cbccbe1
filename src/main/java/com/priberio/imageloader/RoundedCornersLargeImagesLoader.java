/*
 * Pins an ImageLoader to Utils.HIGH_RESOLUTION with a float argument of 4f, the one setting that
 * differs from LargeImagesImageLoader; callers pick only the context and view ids.
 */
package com.priberio.imageloader;

import android.content.Context;

/**
 * Large pictures with rounded corners, decoded at Utils.HIGH_RESOLUTION.
 */
public class RoundedCornersLargeImagesLoader extends ImageLoader {

	public RoundedCornersLargeImagesLoader(Context context, int imageViewId) {
		this(context, imageViewId, 0);
	}

	public RoundedCornersLargeImagesLoader(Context context, int imageViewId, int progressBarId) {
		super(context, imageViewId, progressBarId, Utils.HIGH_RESOLUTION, 4f);
	}
}

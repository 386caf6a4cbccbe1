/*
 * Pins an ImageLoader to Utils.THUMBNAIL_RESOLUTION with a float argument of 4f, which sets it
 * apart from ThumbsImageLoader; callers pick only the context and view ids.
 */
package com.priberio.imageloader;

import android.content.Context;

/**
 * Thumbnails with rounded corners, decoded at Utils.THUMBNAIL_RESOLUTION.
 */
public class RoundedCornersThumbsLoader extends ImageLoader {

	public RoundedCornersThumbsLoader(Context context, int imageViewId) {
		this(context, imageViewId, 0);
	}

	public RoundedCornersThumbsLoader(Context context, int imageViewId, int progressBarId) {
		super(context, imageViewId, progressBarId, Utils.THUMBNAIL_RESOLUTION, 4f);
	}
}

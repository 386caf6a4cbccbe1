/*
 * Pins an ImageLoader to Utils.THUMBNAIL_RESOLUTION with a float argument of 0f; the shorter
 * constructor passes 0 as the progress bar id.
 */
package com.priberio.imageloader;

import android.content.Context;

/**
 * Media thumbnails, decoded at Utils.THUMBNAIL_RESOLUTION.
 */
public class ThumbsImageLoader extends ImageLoader {

	public ThumbsImageLoader(Context context, int imageViewId) {
		this(context, imageViewId, 0);
	}

	public ThumbsImageLoader(Context context, int imageViewId, int progressBarId) {
		super(context, imageViewId, progressBarId, Utils.THUMBNAIL_RESOLUTION, 0f);
	}
}

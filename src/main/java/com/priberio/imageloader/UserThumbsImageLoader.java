/*
 * Passes the same settings as ThumbsImageLoader, Utils.THUMBNAIL_RESOLUTION with 0f, under a type
 * of its own; the shorter constructor passes 0 as the progress bar id.
 */
package com.priberio.imageloader;

import android.content.Context;

/**
 * User pictures, decoded at Utils.THUMBNAIL_RESOLUTION.
 */
public class UserThumbsImageLoader extends ImageLoader {

	public UserThumbsImageLoader(Context context, int imageViewId) {
		this(context, imageViewId, 0);
	}

	public UserThumbsImageLoader(Context context, int imageViewId, int progressBarId) {
		super(context, imageViewId, progressBarId, Utils.THUMBNAIL_RESOLUTION, 0f);
	}
}

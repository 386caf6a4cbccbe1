package com.priberio.camera.gallery;

import android.content.Context;
import android.graphics.Bitmap;

// holds its bitmap directly, without uri or media type
public final class BitmapGalleryItem extends MediaItem
{

	public final void setBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}

	private Bitmap bitmap;

	@Override
	public final Bitmap loadThumbnail(Context context)
	{
		// Returns whatever setBitmap stored, which is null until it is called.
		return bitmap;
	}

	/**
	 * Nulls and zeros are passed because the thumbnail comes from setBitmap, not from a uri.
	 */
	protected BitmapGalleryItem()
	{
		super(null, null, null, 0L, 0);
	}
}

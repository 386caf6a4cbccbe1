package com.priberio.camera.gallery;

import android.app.Activity;
import android.widget.ImageView;

/**
 * Image loader tied to one activity. After clear(), pending tasks show nothing until resume() is
 * called.
 */
public final class ActivityImageLoader extends ImageLoader
{
	// cancel image loading tasks in function that returns this
	boolean active = true;

	public ActivityImageLoader(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void clear()
	{
		super.clear();
		active = false;
	}

	@Override
	public final void resume()
	{
		active = true;
	}

	/***
	 * Load the image from the uri in background (or from cache) and display it
	 * in the {@link ImageView}
	 * 
	 * @param item
	 *            The binding
	 * @param skipCache
	 *            Decode on the calling thread when the image is not cached
	 *            (Slow down UI sometimes)
	 * @param imageView
	 *            The target ImageView
	 */
	@Override
	public final void loadImage(MediaItem item, boolean skipCache, ImageView imageView)
	{
		if (item != null)
		{
			if (imageView != null)
			{
				// The tag records the item the view is bound to now. Tasks compare it before
				// showing, so a reused view does not get an older item's bitmap.
				imageView.setTag(item);
			}
			// The task starts itself from its constructor.
			new BitmapLoadTask(this, item, imageView, skipCache);
		}
	}
}

package com.priberio.camera.gallery;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.priberio.camera.CameraUtils;
import com.priberio.media.RecyclingBitmapDrawable;

import java.util.concurrent.RejectedExecutionException;

/**
 * Loads one item's thumbnail from the cache, synchronously, or on the thread pool. A result is
 * shown only while the loader is active and the view is still tagged with the same item.
 */
final class BitmapLoadTask extends LoadTask
{
	final ActivityImageLoader loader;

	private ImageView imageView;
	private MediaItem item;
	private LoadCallback callback;
	private RecyclingBitmapDrawable cachedBitmap;

	private boolean hasCache;
	
	@Override
	protected final void onPostExecute(Object data)
	{
		RecyclingBitmapDrawable bitmapDrawable = (RecyclingBitmapDrawable) data;
		// show if activity is still active and the imageView is still bound
		// to the same media and task was not canceled
		if (loader.active
				&& (imageView == null || imageView.getTag().equals(item)) && !isCancelled())
		{
			if (bitmapDrawable != null && imageView != null)
			{
				showBitmap(true);
			}
			else if (imageView != null)
			{
				imageView.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected final Object doInBackground()
	{
		return computeBitmap();
	}

	public BitmapLoadTask(ActivityImageLoader loader, MediaItem item,
			ImageView view, boolean skipCache)
	{
		this.loader = loader;
		this.imageView = view;
		this.item = item;
		this.callback = null;
		
		// check if it's present in the cache first
		cachedBitmap = loader.cache.get(Long.valueOf(item
				.getUri().hashCode()));

		// True when no background decode is needed.
		hasCache = skipCache || cachedBitmap != null;

		if (cachedBitmap == null)
		{
			if (skipCache)
			{
				// decode synchronously and show it right away
				decodeBitmap();
				showBitmap(false);
			}
			else
			{
				try
				{
					// A rejected submission is dropped, and the view keeps what it showed before.
					executeOnExecutor(LoadTask.THREAD_POOL_EXECUTOR);
				}
				catch (RejectedExecutionException ignored)
				{

				}
			}
		}
		else
		{
			showBitmap(false);
		}
	}

	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
		// Checked again before running, because the view may have been rebound or the loader
		// cleared while the task was queued.
		if (!loader.active || (imageView != null && !imageView.getTag().equals(item)))
		{
			cancel();
		}
	}

	private RecyclingBitmapDrawable computeBitmap()
	{
		// show if activity is still active and the imageView is still bound
		// to the same media and task was not canceled
		RecyclingBitmapDrawable bitmapDrawable = null;
		if (loader.active
				&& (imageView == null || imageView.getTag().equals(item)) && !isCancelled())
		{
			if (cachedBitmap == null)
			{
				decodeBitmap();
			}
			// Stays null when the checks fail. onPostExecute then hides a view that is still
			// bound.
			bitmapDrawable = cachedBitmap;
		}
		return bitmapDrawable;
	}

	private void decodeBitmap()
	{
		// Any exception leaves cachedBitmap null and adds nothing to the cache.
		try
		{
			Bitmap decodedBitmap = item.loadThumbnail(loader.activity);
			cachedBitmap = new RecyclingBitmapDrawable(loader.activity.getResources(),
					decodedBitmap);
			// Mark bitmap as displayed in cache, so it's prevented from being
			// recycled
			cachedBitmap.setDisplayed(true);
			loader.cache.put(Long.valueOf(item.getUri()
					.hashCode()), cachedBitmap);
		}
		catch (Exception ignored)
		{
		}
	}

	/**
	 * Background results fade in over 150 ms. Cached and synchronous results appear at once.
	 */
	private void showBitmap(boolean animate)
	{
		if (imageView != null)
		{
			imageView.setImageDrawable(cachedBitmap);
			if (animate)
			{
                CameraUtils.fadeIn(imageView, 150);
			}
			else
			{
				imageView.setVisibility(View.VISIBLE);
			}
		}
		if (callback != null)
		{
		}
	}
}

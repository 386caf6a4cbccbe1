/*
 * Shows one image and then cycles through the thumbnails of a gallery item list, fading between
 * them. startSlideshow stops any earlier run, shows the given URL, preloads every item's thumbnail
 * and schedules a SlideshowRunnable after changeInterval milliseconds. That runnable reads and
 * writes this view's package-private fields (running, handler, currentUrl, previousUrl, itemIndex,
 * imageLoader) directly. stopSlideshow clears running and removes the pending callback.
 */
package com.priberio.ui.widget.imageview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.priberio.config.ConfigurationManager;
import com.priberio.global.GlobalContext;
import com.priberio.media.ImageLoader;
import com.priberio.media.ImageSize;
import com.priberio.scheme.PriberioVideoGalleryItem;
import com.priberio.ui.SafeRunnable;

import java.util.List;

public class GalleryImageView extends ImageViewThatSupportsRecycledBitmapAndKnowsToRecoverItself {
	
	/**
	 * Read once, when the class is initialised; 1500 ms is used when the configuration has no
	 * value.
	 */
	static int changeInterval = ConfigurationManager.getInstance().getInt("Misc.VideoGalleryChangeIntervalInMillis", 1500);
	
	String currentUrl;
	String previousUrl;
	
	/**
	 * startSlideshow does not reset this, so a new slideshow continues from the index where the
	 * last one stopped.
	 */
	int itemIndex = 0;
	boolean running;


	Handler handler;
	SafeRunnable slideshowRunnable;
	
	ImageLoader imageLoader;

	/*
	 * No image loader in the layout editor preview
	 */
	public GalleryImageView(Context context) {
		super(context);
		if (!isInEditMode()) {
			// In the layout editor preview imageLoader stays null.
			imageLoader = GlobalContext.getImageCache(ImageSize.MEDIUM, true);
		}
	}

	public GalleryImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			imageLoader = GlobalContext.getImageCache(ImageSize.MEDIUM, true);
		}
	}

	
	public final void startSlideshow(List<PriberioVideoGalleryItem> items, String imageUrl, boolean setScaleType) {
		// Cancels the earlier run so only one runnable is pending on the handler.
		stopSlideshow();

		running = true;
		
		handler = new Handler();
		
		slideshowRunnable = new SlideshowRunnable(this, items, setScaleType);
		
		imageLoader.displayImage(imageUrl, this);
		if (items != null) preloadThumbnails(items);
		currentUrl = imageUrl;
		
		// With a null or empty list only the first image is shown and nothing is scheduled,
		// although running stays true.
		if (items != null && !items.isEmpty()) {
			handler.postDelayed(slideshowRunnable, changeInterval);
		}

	}

	
	private void preloadThumbnails(List<PriberioVideoGalleryItem> items) {
		for (PriberioVideoGalleryItem galleryItem : items) {
			imageLoader.preload(galleryItem.getThumbUrl());
		}
	}

	public final void stopSlideshow() {

		if (handler != null) {
			// running is cleared only when a handler exists, that is, after startSlideshow has
			// run.
			running = false;

	    	handler.removeCallbacks(slideshowRunnable);		
	    	handler = null;
		}
	}
	
}

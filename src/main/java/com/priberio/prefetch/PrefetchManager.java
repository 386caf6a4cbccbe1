package com.priberio.prefetch;

import com.priberio.base.PostCollection;
import com.priberio.global.GlobalContext;
import com.priberio.media.ImageLoader;
import com.priberio.media.ImageSize;
import com.priberio.scheme.PriberioPost;

import java.util.List;

/**
 * Fetches the pictures of feed items ahead of display, so rows show them from the cache.
 */
public final class PrefetchManager {
	private static PrefetchManager instance;

	public static synchronized PrefetchManager getInstance() {
		if (instance == null) {
			instance = new PrefetchManager();
		}
		return instance;
	}

	private PrefetchManager() {
	}

	/**
	 * Items that are not posts or aggregations of posts are skipped.
	 */
	public void prefetch(List<?> items) {
		ImageLoader loader = GlobalContext.getImageCacheForSize(ImageSize.BIG);
		for (Object item : items) {
			if (item instanceof PostCollection) {
				PriberioPost post = ((PostCollection) item).getFirstPostToDisplay();
				if (post != null && post.getOriginalPost() != null) {
					loader.prefetch(post.getOriginalPost().getThumbUrl());
				}
			}
		}
	}
}

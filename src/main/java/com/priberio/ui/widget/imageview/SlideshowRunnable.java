/*
 * Advances the slideshow by one thumbnail in round-robin order. A cached thumbnail is faded in
 * over 400 ms and the next tick is scheduled after changeInterval. An uncached one is skipped and
 * the runnable is posted again at once. The runnable does nothing once owner.running is false.
 */
package com.priberio.ui.widget.imageview;

import android.widget.ImageView;

import com.priberio.scheme.PriberioVideoGalleryItem;
import com.priberio.ui.SafeRunnable;

import java.util.List;

final class SlideshowRunnable extends SafeRunnable {
	private final GalleryImageView owner;
	private final List items;
	private final boolean fitCenter;

	SlideshowRunnable(GalleryImageView view, List list, boolean fitCenter) {
		owner = view;
		items = list;
		this.fitCenter = fitCenter;
	}

	@Override
	public final void safeRun() {
		if (owner.running) {

			owner.previousUrl = owner.currentUrl;
			// The cast is needed because the list is raw. The modulo wraps the index, e.g. with 3
			// items index 4 picks item 1.
			owner.currentUrl = ((PriberioVideoGalleryItem)items.get(owner.itemIndex++ % items.size())).getThumbUrl();

			// If we have this cached, show it. Otherwise, wait one tick
			if (owner.imageLoader.isCached(owner.currentUrl)) {
				owner.imageLoader.displayImageWithTransition(owner.currentUrl, owner.previousUrl, owner, true, 400);
				if (!fitCenter) {
					owner.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}
				
				owner.handler.postDelayed(owner.slideshowRunnable, GalleryImageView.changeInterval);
			}
			else {
				// itemIndex has already advanced, so the retry tries the following item. Restoring
				// currentUrl keeps the image on screen as the next fade's start.
				owner.handler.post(owner.slideshowRunnable);
				owner.currentUrl = owner.previousUrl;
			}

		}
	}
}

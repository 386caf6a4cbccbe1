/*
 * One-shot pre-draw hook for a feed item's container that belongs to a SwitchableFeedAdapter. On
 * the first pre-draw it unregisters itself and fades the container's children in over 300 ms,
 * skipping the image when animateImage is set. It then starts the owner's overlay animation from
 * that image.
 */
package com.priberio.ui.widget.switchablefeed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.priberio.R;

/**
 * 
 * @description PreDrawListener of image view. Animates an image on feed items.
 *
 */
final class PreDrawImageAnimator implements ViewTreeObserver.OnPreDrawListener {
	
	ImageView image;
	ViewGroup container;
	boolean animateImage;
	
	final SwitchableFeedAdapter owner;
	
	
	PreDrawImageAnimator(SwitchableFeedAdapter owner, ViewGroup container, ImageView image, boolean animateImage) {
		this.owner = owner;
		this.container = container;
		this.image = image;
		this.animateImage = animateImage;
	}
	

	@Override
	public boolean onPreDraw() {
		// Unregistering first makes the work run once per registration.
		if (container != null)
			container.getViewTreeObserver().removeOnPreDrawListener(this);
		
		for (int i=0; i<container.getChildCount(); i++) {
			View v = container.getChildAt(i);
			// The image is left out of the fade while the overlay animates from it.
			if (!animateImage || v.getId() != image.getId()) {
				v.setAlpha(0);
				v.animate().alpha(1).setDuration(300).start();
				
			} 
		}
		
		if (animateImage) {
			int extraPadding = 0;
			
			
			// When the top bar is taller than its regular height, the tiny tabs height plus the
			// extra padding joins the vertical offset.
			if (owner.tabActivity.getTopBar().getTotalHeight() > owner.tabActivity.getResources().getDimensionPixelSize(R.dimen.top_bar_regular_height)) {
				extraPadding = (int)(owner.tabActivity.getResources().getDimension(R.dimen.tiny_snaptabs_height)
						+ owner.tabActivity.getResources().getDimension(R.dimen.extra_padding_for_image_animation_with_tiny_tabs));
			}

			owner.overlayView.animateFrom(image, owner.adapterCallback, extraPadding + owner.heightOffset, owner.widthOffset);
		}
		// Returning true lets this draw go ahead.
		return true;
	}

}

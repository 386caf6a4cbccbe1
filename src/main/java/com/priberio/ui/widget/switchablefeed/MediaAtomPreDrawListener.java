/*
 * One-shot pre-draw hook for a media atom that belongs to a SwitchableFeedAdapter. On the first
 * pre-draw it unregisters itself and, when animateAtom is set, starts the owner's overlay
 * animation from the atom's image. It also fades the atom's children from transparent to opaque
 * over 300 ms.
 */
package com.priberio.ui.widget.switchablefeed;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.priberio.R;
import com.priberio.ui.widget.mediaatom.LiveMediaAtomViews;
import com.priberio.ui.widget.mediaatom.MediaAtom;

final class MediaAtomPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	
	MediaAtom atomView;
	boolean animateAtom;
	
	final SwitchableFeedAdapter owner;
	
	MediaAtomPreDrawListener(SwitchableFeedAdapter owner, MediaAtom atomView, boolean animateImage) {
		this.owner = owner;
		this.atomView = atomView;
		this.animateAtom = animateImage;
	}

	@Override
	public boolean onPreDraw() {
		// Removing itself first means the work runs once per registration.
		if (atomView != null)
			atomView.getViewTreeObserver().removeOnPreDrawListener(this);
		
		ImageView image = atomView != null ? ((LiveMediaAtomViews)atomView.getTag()).mediaImage : null;

		if (animateAtom) {
			int extraPadding = 0;
			// When the top bar is taller than its regular height, the tiny tabs height plus the
			// extra padding is added to the vertical offset.
			if (owner.tabActivity.getTopBar().getTotalHeight() > owner.tabActivity.getResources().getDimensionPixelSize(R.dimen.top_bar_regular_height)) {
				extraPadding = (int)(owner.tabActivity.getResources().getDimension(R.dimen.tiny_snaptabs_height)
						+ owner.tabActivity.getResources().getDimension(R.dimen.extra_padding_for_image_animation_with_tiny_tabs));
			}

			owner.overlayView.animateFrom(image, owner.adapterCallback, extraPadding + owner.heightOffset, owner.widthOffset);
		}
		
		for (int i=0; i<atomView.getChildCount(); i++) {
			View v = atomView.getChildAt(i);
			// While animating, the image child is left out of the fade because the overlay
			// animates from it.
			if (!animateAtom || v.getId() != image.getId()) {
				v.setAlpha(0);
				v.animate().alpha(1).setDuration(300).start();
			}
		}
		// Returning true lets the current draw proceed.
		return true;
	}

}

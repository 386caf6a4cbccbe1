/*
 * Runs a one-time thumbnail entry animation when a feed row is about to be drawn. bindRow
 * registers an instance on a tree observer. On the pre-draw pass it asks the activity's overlay
 * view to animate from the gallery image, using the bounds held in the adapter's adapterCallback
 * and the offsets measured at construction.
 */
package com.priberio.ui.widget.switchablefeed;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.priberio.ui.widget.imageview.GalleryImageView;
import com.priberio.view.ImageAnimationOnTopOfLayoutsView;

final class AnimationPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
   SwitchableFeedAdapter2 adapter;
   boolean animateImage;
   ViewGroup container;
   GalleryImageView image;
   ImageAnimationOnTopOfLayoutsView overlay;
   int widthOffset;
   int heightOffset;

   AnimationPreDrawListener(ViewGroup container, GalleryImageView galleryImage, boolean animateImage, SwitchableFeedAdapter2 adapter) {
      this.container = container;
      this.image = galleryImage;
      this.animateImage = animateImage;
      this.adapter = adapter;
      // Root and overlay sizes are read once, when the listener is created, not when it fires.
      this.overlay = this.adapter.tabActivity.imageAnimationView;
      // Offsets between the root view and the animation overlay.
      this.heightOffset = this.adapter.tabActivity.findViewById(android.R.id.content).getRootView().getHeight() - overlay.getHeight();
      this.widthOffset = this.adapter.tabActivity.findViewById(android.R.id.content).getRootView().getWidth() - overlay.getWidth();
   }

   @Override
   public final boolean onPreDraw() {
      if(this.image != null) {
         // With an image, the listener detaches after its first pass so the animation starts only
         // once.
         this.image.getViewTreeObserver().removeOnPreDrawListener(this);
      }

      if(this.animateImage) {
         this.overlay.animateFrom(this.image, this.adapter.adapterCallback, this.heightOffset, this.widthOffset);
      }

      // Returning true lets this draw pass proceed.
      return true;
   }
}

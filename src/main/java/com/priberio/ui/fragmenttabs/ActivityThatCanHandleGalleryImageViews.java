/*
 * Routes taps on gallery image views to the fragment that the hosting activity names as its
 * gallery handler: a click adds the view as a pending image and a long click removes it. Both
 * methods reach the activity through the view's context, so a view whose context is not such an
 * activity makes the cast throw.
 */
package com.priberio.ui.fragmenttabs;

import com.priberio.ui.SmartActivity;
import com.priberio.ui.widget.imageview.GalleryImageView;

public abstract class ActivityThatCanHandleGalleryImageViews extends SmartActivity {
   public abstract BaseTabFragment getGalleryHandler();
   
   public static void handleImageClick(GalleryImageView v) {
      if(v!=null) {
         ActivityThatCanHandleGalleryImageViews activity = (ActivityThatCanHandleGalleryImageViews) v.getContext();
         if(activity!=null) {
            // A null view, activity or handler makes the call do nothing.
            BaseTabFragment listener = activity.getGalleryHandler();
            if(listener!=null) {
               listener.addPendingImage(v);
            }
         }
      }
   }

   public static void handleImageLongClick(GalleryImageView v) {
      if(v!=null) {
         ActivityThatCanHandleGalleryImageViews activity = (ActivityThatCanHandleGalleryImageViews) v.getContext();
         if(activity!=null) {
            BaseTabFragment listener = activity.getGalleryHandler();
            if(listener!=null) {
               listener.removePendingImage(v);
            }
         }
      }
   }
}

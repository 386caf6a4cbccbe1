/*
 * Chooses the touch mode for a video page's layout. A touch down on a playing video pauses it and
 * swaps the visibility of the two images held by the base handler.
 */
package com.priberio.ui.fragmenttabs.mediapage;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.priberio.ui.widget.RelativeLayoutThatCanInterceptcAllTouchEvents;
import com.priberio.ui.widget.TouchGestureHandler;
import com.priberio.ui.widget.TouchInterceptMode;
import com.priberio.ui.widget.video.PriberioVideoView;

public final class VideoTouchInterceptor extends TouchGestureHandler {

  private VideoTouchInterceptor() {
  }

  public VideoTouchInterceptor(PriberioVideoView videoView, ImageView embeddedPlayIcon, ImageView fullScreenImage, RelativeLayoutThatCanInterceptcAllTouchEvents touchLayout) {
    super(videoView, embeddedPlayIcon, fullScreenImage, touchLayout);
  }

  @Override
  public TouchInterceptMode resolveTouchMode(MotionEvent ev) {
    TouchInterceptMode res = TouchInterceptMode.DONT_CARE;
    // Only touch-down events choose a mode; every other action returns DONT_CARE.
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      // A playing video is paused, the first image is shown, the second is hidden, and
      // INTERCEPT_ALL_NEXT_TIMES_BUT_NOW_DEFAULT is returned.
      if (videoView.isPlaying()) {
        videoView.pause();
        firstImage.setVisibility(View.VISIBLE);
        secondImage.setVisibility(View.GONE);
        res = TouchInterceptMode.INTERCEPT_ALL_NEXT_TIMES_BUT_NOW_DEFAULT;
      } else {
        // When nothing is playing, the touch down returns DONT_INTERCEPT_ONCE and leaves the views
        // unchanged.
        res = TouchInterceptMode.DONT_INTERCEPT_ONCE;
      }
    }
    return res;
  }
}

/*
 * Sizes a video view from its stored orientation and video size. In landscape it takes a fixed
 * 16:9 box based on the display's short side, less the status bar. In portrait it starts from the
 * measure spec, bounds the width by the video width and derives the height from that width at
 * 16:9. Both setters request a new layout, so the next measure pass uses the new values.
 */
package com.priberio.livebroadcast;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.priberio.util2.DisplayUtils;

public class ResizableVideoView extends VideoView {

  private Orientation orientation = Orientation.PORTRAIT;
  private int statusBarHeight = 0;
  private int videoWidth;
  private int videoHeight;

  public ResizableVideoView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The status bar height stays 0 when the platform dimension is not found.
    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      statusBarHeight = getResources().getDimensionPixelSize(resourceId);
    }
  }

  /** The size of the video it plays: until both are nonzero, onMeasure takes the spec sizes unchanged. */
  public void setVideoSize(int width, int height) {
    videoWidth = width;
    videoHeight = height;
    requestLayout();
  }

  public void setOrientation(Orientation orientation) {
    this.orientation = orientation;
    requestLayout();
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (videoWidth == 0 || videoHeight == 0) {
      setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
      return;
    }

    int height = 0;
    int width = 0;

    if (orientation == Orientation.LANDSCAPE) {
      // Ignores the measure spec. Example: short side 1080 and status bar 63 give 1920 × 1017.
      height = DisplayUtils.shorterSidePx - statusBarHeight;
      width = Math.round(DisplayUtils.shorterSidePx * (16 / 9f));
    } else if (orientation == Orientation.PORTRAIT) {
      int widthMode = MeasureSpec.getMode(widthMeasureSpec);
      int heightMode = MeasureSpec.getMode(heightMeasureSpec);
      width = MeasureSpec.getSize(widthMeasureSpec);
      height = MeasureSpec.getSize(heightMeasureSpec);

      if (widthMode != MeasureSpec.EXACTLY) {
        // AT_MOST caps the width at the video width, so a 1280 video under a 1080 limit gets 1080;
        // UNSPECIFIED takes the video width itself.
        if (widthMode == MeasureSpec.AT_MOST) {
          width = Math.min(videoWidth, width);
        } else {
          width = videoWidth;
        }
      }
      if (heightMode != MeasureSpec.EXACTLY) {
        // Height follows a 16:9 ratio from the final width. Example: 1280 gives 720.
        int videoBasedHeight = Math.round(width / (16 / 9f));
        if (heightMode == MeasureSpec.AT_MOST) {
          height = Math.min(videoBasedHeight, height);
        } else {
          height = videoBasedHeight;
        }
      }

    }

    setMeasuredDimension(width, height);
  }

}

/*
 * A VideoView that holds its row's play icon, preview image, touch layout, play image and
 * buffering indicator, so players can reach them through the view. setControls sets all of these
 * but fullScreenIcon, and setActivityIndicator replaces only the indicator, which
 * InlineVideoPlayer reads through getActivityIndicator and checks for null.
 */
package com.priberio.ui.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.VideoView;

import com.priberio.ui.widget.RelativeLayoutThatCanInterceptcAllTouchEvents;

/**
 * The video view of feed rows and media pages. It keeps the row's controls, which the players
 * show and hide around playback.
 */
public class PriberioVideoView extends VideoView {
  /**
   * Package-private so players in this package can read the controls directly.
   */
  ImageView playIcon;
  ImageView fullScreenIcon;
  ImageView previewImage;
  ImageView playImage;
  RelativeLayoutThatCanInterceptcAllTouchEvents touchLayout;
  VideoActivityIndicator indicator;

  public PriberioVideoView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  public final void setControls(final ImageView playIcon, final ImageView previewImage,
      final RelativeLayoutThatCanInterceptcAllTouchEvents touchLayout, final ImageView playImage,
      final VideoActivityIndicator indicator) {
    this.playIcon = playIcon;
    this.previewImage = previewImage;
    this.touchLayout = touchLayout;
    this.playImage = playImage;
    this.indicator = indicator;
  }

  public final void setActivityIndicator(final VideoActivityIndicator indicator) {
    this.indicator = indicator;
  }

  public final VideoActivityIndicator getActivityIndicator() {
    return indicator;
  }

  /**
   * Pauses without hiding the view, so playback can go on from the same point.
   */
  public final void pauseVideo() {
    pause();
  }
}

package com.priberio.ui.widget.video;

import android.media.MediaPlayer;
import android.os.Build;

/**
 * Handles the displaying & hiding of the activity indicators (spinner and progress-bar) according
 * to MediaPlayer's states.
 */
public final class VideoIndicatorListener implements MediaPlayer.OnInfoListener {
  /**
   * Only set when an indicator is given.
   */
  private boolean awaitingFirstFrame; // whether to switch indicators when rendering starts
  private VideoActivityIndicator indicator = null;

  /**
   * With a null indicator every info event is ignored.
   */
  public VideoIndicatorListener(final VideoActivityIndicator indicator) {
    if (indicator != null) {
      this.indicator = indicator;
      this.awaitingFirstFrame = true;

      // Below API 17 the rendering start is not reported, so switch the indicators right away
      if (Build.VERSION.SDK_INT < 17) {
        handleVideoStart();
      }
    }
  }

  @Override
  public final boolean onInfo(final MediaPlayer mp, final int what,
    final int extra) {
    if (indicator != null) {
      if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
        indicator.showBuffering();
      } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
        indicator.hideBuffering();
      } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && awaitingFirstFrame) {
        handleVideoStart();
      }
    }
    return true;
  }

  /**
   * Switches spinner & progress-bar after the video has really started.
   */
  private void handleVideoStart() {
    indicator.setSpinnerVisible(true);
    indicator.hideBuffering();
  }
}

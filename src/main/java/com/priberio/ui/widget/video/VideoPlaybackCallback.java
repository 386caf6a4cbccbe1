package com.priberio.ui.widget.video;

import android.media.MediaPlayer;

/**
 * Handles video playback callback events.
 */
public interface VideoPlaybackCallback {
  /**
   * @param player Video player that has completed playback.
   */
  void onVideoCompleted(MediaPlayer player);

  /**
   * @param player Video player that has been prepared for playback.
   */
  void onVideoPrepared(MediaPlayer player);
}

/*
 * Callback reporting whether video playback may proceed or has failed.
 */
package com.priberio.ui.widget.video;

public interface PlaybackCallback {
  void onPlaybackFailed();
  void onPlaybackAllowed();
}

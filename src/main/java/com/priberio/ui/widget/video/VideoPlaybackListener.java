package com.priberio.ui.widget.video;

import android.media.MediaPlayer;
import android.os.Build;

import com.priberio.config.ConfigurationManager;
import com.priberio.util2.CommonUtils;

/**
 * Controls video looping & player callbacks.
 */
public final class VideoPlaybackListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
  private VideoPlaybackCallback listener;
  private boolean looping;
  private String[] unloopableDevices = null;
  private final String deviceModel;

  /**
   * Constructor.
   * @param listener Callback listener for player events
   * @param looping Whether video should loop
   */
  public VideoPlaybackListener(final VideoPlaybackCallback listener,
    final boolean looping) {
    this.listener = listener;
    this.looping = looping;
    // For example, "Some Maker" + "Model 2" becomes "SomeMakerModel2". Config entries must use
    // this form. They are compared ignoring case and are not trimmed.
    this.deviceModel = CommonUtils.removeWhitespace(Build.MANUFACTURER) +
      CommonUtils.removeWhitespace(Build.MODEL);
  }

  @Override
  public final void onCompletion(final MediaPlayer player) {
    if (this.looping) {
      player.start();
    } else if (this.listener != null) {
      this.listener.onVideoCompleted(player);
    }
  }

  @Override
  public final void onPrepared(final MediaPlayer player) {
    if (this.looping) {
      // Cached only once a value exists; while the key is missing it is re-read on every prepare.
      if (unloopableDevices == null) {
        String unloopableDevicesCsv = ConfigurationManager.getInstance().getString(
            "Misc.DevicesNamesThatDontSupportVideoLooping");
        if (unloopableDevicesCsv != null) {
          // Cache the array the first time we look at it
          unloopableDevices = unloopableDevicesCsv.split(",");
        }
      }

      // This local shadows the field, so the field stays true.
      boolean looping = true;
      if (unloopableDevices != null) {
        // Disable looping if this device is listed as not supporting it.
        for (final String device : unloopableDevices) {
          if (deviceModel.equalsIgnoreCase(device)) {
            looping = false;
            break;
          }
        }
      }

      if (looping) {
        player.setLooping(true);
      }
    }

    if (this.listener != null) {
      this.listener.onVideoPrepared(player);
    }
  }
}

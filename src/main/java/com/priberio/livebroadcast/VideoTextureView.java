/*
 * Plays a stream from a string data source on a TextureView through one MediaPlayer. The view
 * listens to its own surface texture. Each time the texture becomes available or resizes, a fresh
 * Surface is wrapped around it and handed to the player, and destroying the texture releases the
 * player. startPlayback resets the player, sets the source, prepares it asynchronously and starts
 * it once prepared. release nulls the player, so resetPlayer has to create a new one before the
 * listener setters or startPlayback are used again.
 */
package com.priberio.livebroadcast;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

public class VideoTextureView extends TextureView implements TextureView.SurfaceTextureListener {

  private String dataSource;
  private int playAttempts;
  private MediaPlayer mediaPlayer = new MediaPlayer();
  private SurfaceTexture surfaceTexture;
  private Surface playerSurface;
  private LiveMarker stateListener;
  private MediaPlayer.OnCompletionListener completionListener;
  protected static String loadingAttemptIndexKey = "loading_attemp_index";
  /**
   * Called just before the player starts, from the prepared listener that startPlayback installs.
   */
  MediaPlayer.OnPreparedListener preparedListener;
  private MediaPlayer.OnErrorListener errorListener;

  public VideoTextureView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setSurfaceTextureListener(this);
  }

  public VideoTextureView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setSurfaceTextureListener(this);
  }

  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    this.surfaceTexture = surface;
    // The player is null after release, so no surface is attached then.
    if (this.mediaPlayer != null) {
      attachSurface();
      if (this.stateListener != null) {
      }
    }
  }

  public final void setDataSource(String dataSource) {
    this.dataSource = dataSource;
  }

  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
    // Returning true lets the TextureView free the texture itself; the player goes first, so it
    // never draws into a freed surface.
    this.release();
    return true;
  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    this.surfaceTexture = surface;
    if (this.mediaPlayer != null) {
      attachSurface();
    }
  }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surface) {
  }

  public final void startPlayback() {
    try {
      // Playback starts only while the host LiveConsumptionScreen is not stopped; a host of
      // another type makes the cast fail, and that exception is caught and ignored.
      if (!((LiveConsumptionScreen) getContext()).isStopped()) {
        // reset clears any earlier source, so setDataSource can run again on a reused player.
        this.mediaPlayer.reset();
        this.mediaPlayer.setDataSource(dataSource);
        this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

          @Override
          public final void onPrepared(MediaPlayer mp) {
            if (preparedListener != null) {
              preparedListener.onPrepared(mp);
            }
            mp.start();
          }
        });
        this.mediaPlayer.prepareAsync();
        // If the texture already exists the surface is attached now; otherwise
        // onSurfaceTextureAvailable attaches it later.
        if (this.surfaceTexture != null) {
          attachSurface();
        }
        playAttempts++;
      }
    } catch (ClassCastException e) {
    } catch (Exception e) {
      // Any other failure, such as a bad source, is reported to the error listener as an unknown
      // error with an IO extra code.
      if (errorListener != null) {
        errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
      }
    }
  }

  private void attachSurface() {
    // The new surface is set on the player before the old one is released, so the player never
    // holds a released surface.
    Surface previous = this.playerSurface;
    this.playerSurface = new Surface(this.surfaceTexture);
    this.mediaPlayer.setSurface(this.playerSurface);
    if (previous != null) {
      previous.release();
    }
  }

  public final void release() {
    if (this.mediaPlayer != null) {
      try {
        // Listeners are removed first so stopping the player triggers neither of them; any
        // exception during teardown is ignored.
        mediaPlayer.setOnCompletionListener(null);
        mediaPlayer.setOnErrorListener(null);
        mediaPlayer.setSurface(null);
        if (playerSurface != null) {
          playerSurface.release();
          playerSurface = null;
        }
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
      } catch (Exception e) {
      }
    }
  }

  public final void setOnCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
    this.completionListener = completionListener;
    // Stored as well, so resetPlayer can attach it to a new player.
    this.mediaPlayer.setOnCompletionListener(this.completionListener);
  }

  public final void setOnErrorListener(MediaPlayer.OnErrorListener errorListener) {
    this.errorListener = errorListener;
    this.mediaPlayer.setOnErrorListener(this.errorListener);
  }

  public final void setOnPreparedListener(MediaPlayer.OnPreparedListener preparedListener) {
    // Not set on the player directly; the prepared listener installed by startPlayback forwards to
    // it.
    this.preparedListener = preparedListener;
  }

  public final int getCurrentPosition() {
    try {
      // Returns 0 after release, or if the player throws.
      return this.mediaPlayer != null ? this.mediaPlayer.getCurrentPosition() : 0;
    } catch (Exception e) {
      return 0;
    }
  }

  public final boolean isPlaying() {
    try {
      return this.mediaPlayer != null ? this.mediaPlayer.isPlaying() : false;
    } catch (Exception e) {
      return false;
    }
  }

  public final void resetPlayer() {
    // Creates a new player after release and reattaches the stored completion and error listeners;
    // the prepared listener is installed again by each startPlayback.
    this.mediaPlayer = new MediaPlayer();
    this.mediaPlayer.setOnCompletionListener(this.completionListener);
    this.mediaPlayer.setOnErrorListener(this.errorListener);
  }
}

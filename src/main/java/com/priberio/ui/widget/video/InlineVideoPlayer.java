/*
 * Switches a feed row between its pictures and an inline video. The constructor hooks this player
 * into the video view's error, prepared, completion and info listeners, and hands itself to the
 * error handler, which reports back through onPlaybackAllowed or onPlaybackFailed. The static
 * currentPlayer and GlobalContext's current video view track the video that plays, and
 * showPictures clears each of them only while it still points at this player.
 */
package com.priberio.ui.widget.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.priberio.global.GlobalContext;
import com.priberio.ui.widget.RelativeLayoutThatCanInterceptcAllTouchEvents;

import java.util.Calendar;
import java.util.Date;

/**
 * Plays a post's video in place of its picture. Building one starts playback: the CDN check runs
 * first, then the row's pictures give way to the video view. A video already playing elsewhere is
 * stopped.
 */
public final class InlineVideoPlayer implements PlaybackCallback, VideoPlaybackCallback {
  private final ImageView previewImage;
  private final ImageView playIcon;
  private final PriberioVideoView videoView;
  private final RelativeLayoutThatCanInterceptcAllTouchEvents touchLayout;
  private final ImageView pictureImage;
  private final String videoUrl;
  /**
   * Shared by every player, so a new player can bring back the previous player's pictures when it
   * stops that player's video.
   */
  private static InlineVideoPlayer currentPlayer;

  public InlineVideoPlayer(final ImageView previewImage, final ImageView playIcon,
      final PriberioVideoView videoView, final RelativeLayoutThatCanInterceptcAllTouchEvents touchLayout,
      final ImageView pictureImage, final String videoUrl, final Context context, final String thumbUrl,
      final Date createdDate, final boolean repeat) {
    this.previewImage = previewImage;
    this.playIcon = playIcon;
    this.videoView = videoView;
    this.touchLayout = touchLayout;
    this.pictureImage = pictureImage;
    this.videoUrl = videoUrl;

    final VideoErrorHandler errorHandler = new VideoErrorHandler(videoUrl, context, this);
    videoView.setOnErrorListener(errorHandler);
    final VideoPlaybackListener playbackListener = new VideoPlaybackListener(this, repeat);
    videoView.setOnPreparedListener(playbackListener);
    videoView.setOnCompletionListener(playbackListener);
    videoView.setOnInfoListener(new VideoIndicatorListener(videoView.getActivityIndicator()));

    // Without a created date the check is given null.
    Calendar created = null;
    if (createdDate != null) {
      created = Calendar.getInstance();
      created.setTime(createdDate);
    }
    errorHandler.checkCdnAvailability(created);
  }

  @Override
  public void onPlaybackAllowed() {
    final PriberioVideoView current = GlobalContext.getCurrentVideoView();
    // The other view is stopped and hidden; its pictures come back only when currentPlayer owns
    // that view, as a view set elsewhere has no player here to restore it.
    if (current != null && current != videoView) {
      current.stopPlayback();
      current.setVisibility(View.GONE);
      if (currentPlayer != null && currentPlayer.videoView == current) {
        currentPlayer.showPictures();
      }
    }
    currentPlayer = this;
    GlobalContext.setCurrentVideoView(videoView);
    playIcon.setVisibility(View.GONE);
    touchLayout.setVisibility(View.VISIBLE);
    videoView.setVisibility(View.VISIBLE);
    // The indicator is optional; a view without one plays with no buffering cover.
    if (videoView.getActivityIndicator() != null) {
      videoView.getActivityIndicator().setVisibility(View.VISIBLE);
      videoView.getActivityIndicator().showBuffering();
    }
    // The view is made visible before the path is set and playback starts.
    videoView.setVideoPath(videoUrl);
    videoView.start();
  }

  @Override
  public void onPlaybackFailed() {
    showPictures();
  }

  @Override
  public void onVideoPrepared(final MediaPlayer player) {
    // The picture goes INVISIBLE rather than GONE, so it keeps its space in the layout while the
    // video shows.
    previewImage.setVisibility(View.GONE);
    pictureImage.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onVideoCompleted(final MediaPlayer player) {
    showPictures();
  }

  private void showPictures() {
    videoView.stopPlayback();
    videoView.setVisibility(View.GONE);
    touchLayout.setVisibility(View.GONE);
    pictureImage.setVisibility(View.VISIBLE);
    playIcon.setVisibility(View.VISIBLE);
    // Each global is cleared only while it still points at this player, so a later player's state
    // is left as it is.
    if (GlobalContext.getCurrentVideoView() == videoView) {
      GlobalContext.setCurrentVideoView(null);
    }
    if (currentPlayer == this) {
      currentPlayer = null;
    }
  }
}

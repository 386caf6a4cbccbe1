/*
 * Decides, for one video URL, whether playback may go ahead and tells a PlaybackCallback the
 * outcome. As a MediaPlayer error listener it shows either a network toast or a "still processing"
 * dialog and reports failure. Before playback, checkCdnAvailability fails at once when offline,
 * probes the URL on a background thread when the video is recent, and otherwise allows playback.
 * The probe result is handed back on the current tab activity's UI thread, where the dialog and
 * callbacks run.
 */
package com.priberio.ui.widget.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.config.ConfigurationManager;
import com.priberio.global.GlobalContext;
import com.priberio.network.NetworkUtils;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.Navigation;
import com.priberio.ui.dialog.TwoButtonDialog;
import com.priberio.ui.fragmenttabs.MainTabActivity;
import com.priberio.util.TimeUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

public final class VideoErrorHandler implements MediaPlayer.OnErrorListener {

  /**
   * Read once when the class loads, with a default of 90 000 ms: a video created 60 s ago is
   * probed, one created 120 s ago is allowed directly.
   */
  protected static final long CDN_CHECK_INTERVAL_MS = ConfigurationManager
  .getInstance().getLong("Misc.IntervalSinceVideoCreationToCheckIfVideoExistsInCdnBeforePlaybackInMs",
    90 * 1000L);

  private final Context context;
  final PlaybackCallback callback;
  final String videoUrl;

  public VideoErrorHandler(final String videoUrl, final Context context,
    final PlaybackCallback callback) {
    this.videoUrl = videoUrl;
    this.context = context;
    this.callback = callback;
  }

  /**
   * When offline the toast is shown, otherwise the dialog, and failure is reported in both cases.
   * Returning true marks the error as handled, so MediaPlayer does not go on to call its
   * completion listener.
   */
  @Override
  public final boolean onError(final MediaPlayer player, final int what,
    final int extra) {
    boolean toast = false;
    if (!NetworkUtils.isNetworkAvailable()) {
      showNetworkErrorToast();
      toast = true;
    }

    if (!toast) {
      showProcessingDialog();
    }
    reportPlaybackFailed();

    return true;
  }

  /**
   * A null creation date, or one older than CDN_CHECK_INTERVAL_MS, allows playback without
   * probing.
   */
  public final void checkCdnAvailability(final Calendar creationDate) {
    if (!NetworkUtils.isNetworkAvailable()) {
      showNetworkErrorToast();
      reportPlaybackFailed();
    } else if (creationDate != null && System.currentTimeMillis()
        - TimeUtils.getZonedMillis(creationDate) <= CDN_CHECK_INTERVAL_MS) {
        // The probe runs off the UI thread because isUrlReachable blocks on network I/O.
        new Thread(new SafeRunnable() {
          private final VideoErrorHandler handler = VideoErrorHandler.this;
          private final boolean allowCallback = true;

          @Override
          public void safeRun() {
            final boolean reachable =
              VideoErrorHandler.isUrlReachable(handler.videoUrl);
            final MainTabActivity activity =
              GlobalContext.getCurrentTabActivity();
            // With no current tab activity the result is dropped and neither callback method runs.
            if (activity != null) {
              activity.runOnUiThread(new SafeRunnable() {
                @Override
                public void safeRun() {
                  if (!reachable) {
                    handler.showProcessingDialog();
                    handler.reportPlaybackFailed();
                  } else if (allowCallback && handler.callback != null) {
                    handler.callback.onPlaybackAllowed();
                  }
                }
              });
            }
          }
        }).start();
      } else if (callback != null) {
        callback.onPlaybackAllowed();
      }
  }

  final void reportPlaybackFailed() {
    if (callback != null) {
      callback.onPlaybackFailed();
    }
  }

  /**
   * Both requests must answer 200 or 206; any exception, a malformed URL included, yields false.
   */
  static boolean isUrlReachable(final String videoUrl) {
    boolean reachable = false;
    HttpURLConnection connection = null;

    try {
      final URL url;
      // Redirects are not followed on these connections, so a redirect response counts as
      // unreachable here.

      url = new URL(videoUrl);
      connection = (HttpURLConnection) url.openConnection();
      connection.setInstanceFollowRedirects(false);
      connection.setRequestMethod("GET");
      // The first request asks for only the first two bytes, confirming the file is served without
      // downloading it.
      connection.addRequestProperty("Range", "bytes=0-1");
      VideoErrorHandler.requestIdentityEncoding(connection);

      final int responseCode1 = connection.getResponseCode();
      connection.disconnect();
      if (responseCode1 == 200 || responseCode1 == 206) {
        // try the end of the file
        connection =
          (HttpURLConnection) new URL(videoUrl).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("GET");
        // A suffix range asks for the last 128 bytes, so the end of the file must be served as
        // well.
        connection.addRequestProperty("Range", "bytes=-128");
        VideoErrorHandler.requestIdentityEncoding(connection);
        int responseCode2 = connection.getResponseCode();
        reachable = (responseCode2 == 200 || responseCode2 == 206);
      }
    } catch (Exception e) {
      // nothing to do here
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
    return reachable;
  }

  /**
   * Requests uncompressed responses so that byte ranges refer to the raw file; this is done only
   * above API level ICE_CREAM_SANDWICH.
   */
  private static void requestIdentityEncoding(
    final HttpURLConnection connection) {
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      connection.addRequestProperty("Accept-Encoding", "identity");
    }
  }

  private static void showNetworkErrorToast() {
    GlobalContext.getInstance();
    MainTabActivity activity = GlobalContext.getCurrentTabActivity();
    if (activity != null) {
      Navigation.showToastResource(activity, R.string.network_error_msg,
        Toast.LENGTH_LONG);
    }
  }

  /**
   * The dialog is built with the constructor's context and shown at once, so this must run on the
   * UI thread; the asynchronous path posts it there first.
   */
  final void showProcessingDialog() {
    TwoButtonDialog dialog = new TwoButtonDialog(context,
      R.string.video_playback_failed_because_video_is_still_processing_title,
      R.string.video_playback_failed_because_video_is_still_processing_content,
      R.string.ok, 0, null, null);
    dialog.show();
  }
}

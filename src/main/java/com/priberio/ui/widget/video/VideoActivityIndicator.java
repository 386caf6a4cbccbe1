package com.priberio.ui.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.priberio.media.ImageLoader;

/**
 * Shows a video's thumbnail while it buffers, with a spinner over it.
 */
public class VideoActivityIndicator extends FrameLayout {
  private final ImageView thumbnail;
  private final ProgressBar spinner;

  public VideoActivityIndicator(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    thumbnail = new ImageView(context);
    addView(thumbnail, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    // No default style: the spinner draws the app's progress drawable.
    spinner = new ProgressBar(context, null, 0);
    spinner.setIndeterminateDrawable(context.getResources().getDrawable(com.priberio.R.drawable.priberio_progress_bar));
    spinner.setIndeterminate(true);
    spinner.setVisibility(View.GONE);
    addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
  }

  /**
   * Loads the thumbnail through the given loader and shows it.
   */
  public final void showThumbnail(final String url, final ImageLoader loader, final ImageView.ScaleType scaleType) {
    thumbnail.setScaleType(scaleType);
    thumbnail.setVisibility(View.VISIBLE);
    loader.load(url, thumbnail);
  }

  /** The thumbnail covers the video while it buffers. */
  public final void showBuffering() {
    thumbnail.setVisibility(View.VISIBLE);
  }

  public final void hideBuffering() {
    thumbnail.setVisibility(View.GONE);
  }

  public final void setSpinnerVisible(final boolean visible) {
    spinner.setVisibility(visible ? View.VISIBLE : View.GONE);
  }
}

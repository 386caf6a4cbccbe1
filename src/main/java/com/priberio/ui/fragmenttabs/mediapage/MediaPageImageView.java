/*
 * Zoomable image page that fits its image to the screen and reports its post's aspect ratio for
 * the pager's open and close animations. Drawables set on it are rewrapped in a
 * FixedBitmapDrawable before they reach the base view.
 */
package com.priberio.ui.fragmenttabs.mediapage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.priberio.media.RecyclingBitmapDrawable;
import com.priberio.scheme.PriberioPost;
import com.priberio.ui.widget.panandzoomimageview.ImageViewTouch;
import com.priberio.ui.widget.panandzoomimageview.ZoomMode;
import com.priberio.ui.widget.panandzoomimageview.drawable.FixedBitmapDrawable;

public final class MediaPageImageView extends ImageViewTouch implements AspectRatioSource {

  private PriberioPost post;

  private MediaPageImageView(final Context context) {
    super(context);

    setZoomMode(ZoomMode.FIT_TO_SCREEN);
  }

  public MediaPageImageView(Context context, PriberioPost post) {
    this(context);
    this.post = post;
  }

  @Override
  protected final boolean isOutOfBounds(RectF r) {
    // A rectangle with any non-zero edge is treated as in bounds.
    return r.bottom == 0 && r.top == 0 && r.right == 0 && r.left == 0;
  }

  @Override
  public final float getAspectRatio() {
    // Height over width from the post data rather than the bitmap, so the ratio is available
    // before the image loads.
    return (float) post.getHeigth().intValue() / (float) post.getWidth().intValue();
  }

  @Override
  public final void setImageDrawable(final Drawable drawable) {
    Bitmap b = null;

    if (drawable != null) {
      // Only exact RecyclingBitmapDrawable instances give up their bitmap; any other drawable,
      // subclasses included, leads to a FixedBitmapDrawable wrapping null.
      if (drawable.getClass().equals(RecyclingBitmapDrawable.class)) {
        b = ((BitmapDrawable) drawable).getBitmap();
      }
    }
    setImageDrawable(new FixedBitmapDrawable(b), null, -1f, -1f);
  }
}

/*
 * Reloads the picture when drawing finds that its bitmap has already been recycled. onDraw takes
 * the bitmap from a BitmapDrawable or from the top layer of a TransitionDrawable and, if that
 * bitmap is recycled, calls onTryingToDisplayRecycledBitmap. That method clears the drawable
 * through the parent class and then asks the image cache for the stored size to display the stored
 * URL again. setImageSource must be called first; without it only the clearing happens.
 */
package com.priberio.ui.widget.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.priberio.global.GlobalContext;
import com.priberio.media.ImageSize;

public class ImageViewThatSupportsRecycledBitmapAndKnowsToRecoverItself extends RecyclingImageView {

	private String imageUrl;
	private ImageSize imageSize;

	public ImageViewThatSupportsRecycledBitmapAndKnowsToRecoverItself(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageViewThatSupportsRecycledBitmapAndKnowsToRecoverItself(Context context) {
		super(context);
	}

	public final void setImageSource(String url, ImageSize imageSize) {
		this.imageUrl = url;
		this.imageSize = imageSize;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		Bitmap bitmap = null;
		if (drawable == null)
			bitmap = null;
		else if ((drawable instanceof BitmapDrawable))
			bitmap = ((BitmapDrawable)drawable).getBitmap();
		else if ((drawable instanceof TransitionDrawable))
		{
			TransitionDrawable transitionDrawable = (TransitionDrawable)drawable;
			// The last layer is the image being faded to; the cast requires that layer to be a
			// BitmapDrawable.
			bitmap = ((BitmapDrawable)transitionDrawable.getDrawable(-1 + transitionDrawable.getNumberOfLayers())).getBitmap();
		}
		else
			bitmap = null;
		if ((bitmap != null) && (bitmap.isRecycled()))
			onTryingToDisplayRecycledBitmap();
		// The current draw pass still runs after the recovery call.
		super.onDraw(canvas);
	}

	@Override
	public void onTryingToDisplayRecycledBitmap() {
		super.onTryingToDisplayRecycledBitmap();
		// An empty URL or a null size leaves the view cleared.
		if(!TextUtils.isEmpty(this.imageUrl) && this.imageSize != null) {
			GlobalContext.getImageCacheForSize(this.imageSize).displayImage(this.imageUrl, this);
		}
	}
}

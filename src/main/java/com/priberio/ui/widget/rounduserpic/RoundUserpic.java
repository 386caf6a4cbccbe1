/*
 * Image view that rounds every bitmap before it is shown. This applies both to bitmaps set through
 * setImageBitmap and to drawables passed through tryProcessDrawable, which is overridden from the
 * base class.
 */
package com.priberio.ui.widget.rounduserpic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.priberio.image.ImageCacheUtil;
import com.priberio.ui.widget.imageview.RecyclingOnlyPreviousDrawableImageView;

/**
 * Displays the given bitmaps in a round shape within it's boundaries.
 */
public class RoundUserpic extends RecyclingOnlyPreviousDrawableImageView {

	public RoundUserpic(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(ImageCacheUtil.roundBitmap(bm));
	}

	@Override
	public Drawable tryProcessDrawable(Drawable drawable) {

		if (drawable == null)
			return null;

		// getInnerDrawable must yield a BitmapDrawable; any other type throws ClassCastException
		// here.
		Bitmap result = ImageCacheUtil.roundBitmap(((BitmapDrawable) getInnerDrawable(drawable)).getBitmap());

		// A null rounded bitmap yields null rather than an empty drawable.
		return (result == null) ? null : new BitmapDrawable(result);
	}

}

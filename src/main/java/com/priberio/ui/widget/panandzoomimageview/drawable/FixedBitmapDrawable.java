/*
 * Wraps one bitmap as a Drawable that paints it unscaled at the canvas origin, with dithering and
 * bitmap filtering on. It reports the bitmap's own pixel size as both its intrinsic and minimum
 * size. Alpha and color filter changes go to the single Paint that every draw uses.
 */
package com.priberio.ui.widget.panandzoomimageview.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public final class FixedBitmapDrawable extends Drawable {
	protected Bitmap bitmap;
	protected int width;
	protected int height;
	protected Paint paint;

	/**
	 * Create a drawable from a given bitmap.
	 * 
	 * @param bitmap
	 *            the bitmap for the drawable.
	 */
	public FixedBitmapDrawable(Bitmap bitmap) {
		this.bitmap = bitmap;
		// A null bitmap gives a zero-by-zero size, and draw then paints nothing.
		if (this.bitmap != null) {
			width = this.bitmap.getWidth();
			height = this.bitmap.getHeight();
		} else {
			width = 0;
			height = 0;
		}
		paint = new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);
	}

	@Override
	public void draw(Canvas canvas) {
		// Recycled bitmaps are skipped because Canvas throws when asked to draw one whose pixels
		// were freed.
		if (bitmap != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, 0f, 0f, paint);
		}
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getIntrinsicWidth() {
		return width;
	}

	@Override
	public int getIntrinsicHeight() {
		return height;
	}

	@Override
	public int getMinimumWidth() {
		return width;
	}

	@Override
	public int getMinimumHeight() {
		return height;
	}
}

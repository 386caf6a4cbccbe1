package com.priberio.filtering.imageProcess;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * This class handles actually changes the images' color.
 * Basically create the filters. 
 *
 */
public class ImageUtils {
	

	public static PorterDuffXfermode porterDuffDestOver = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
	public static PorterDuffXfermode porterDuffMultiply = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
	public static PorterDuffXfermode porterDuffScreen = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
	public static PorterDuffXfermode porterDuffDarken = new PorterDuffXfermode(PorterDuff.Mode.DARKEN);
	public static PorterDuffXfermode porterDuffLIghten = new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN);
	
							
	public static Bitmap blend(Bitmap img1, Bitmap img2, int value256) 
    {
       // These shortcuts return the input bitmap itself, not a copy. Every other weight builds a
       // new bitmap sized to the overlap of both images.
       if (value256 == 0xFF)
            return img1;
        else if (value256 == 0)
            return img2;

       int w1 = img1.getWidth();
       int h1 = img1.getHeight();
       int w2 = img2.getWidth();
       int h2 = img2.getHeight();
       int w0 = Math. min(w1, w2);
       int h0 = Math. min(h1, h2);

       int[] data = new int[w0*h0];
       int[] b1 = new int[w0];
       int[] b2 = new int[w0];

       int v2 = value256 & 0xFF;

       int offset = 0;
       for (int i=0; i<h0; i++) 
       {
            // Reads one row per image at a time, so only two row buffers and the output array are
            // held.
            img1.getPixels(b1, 0, w1, 0, i, w0, 1);
            img2.getPixels(b2, 0, w2, 0, i, w0, 1);

            for (int j=0; j<w0; j++) 
                data[offset++] = ColorUtils.blend (b1[j], b2[j], v2);
       }

       Bitmap tmp = Bitmap.createBitmap(w0, h0, img1.getConfig());
       tmp.setPixels(data, 0, w0, 0, 0, w0, h0);

       data = null;

       return tmp;
    }
	
	
	/**
	 * Overlay 2 images.
	 * NOTE: srcImg is the image that placed at the bottom of the canvas
	 * and overlayImg is the image that placed on top of srcImg
	 * @param srcImg source image to overlay
	 * @param overlayImg the image that placed on top of srcImg
	 * @param blendMode Blending mode
	 * @return overlay image result
	 */
	public static Bitmap overlayImage(Bitmap srcImg, Bitmap overlayImg, BlendMode blendMode) {
		PorterDuffXfermode mode = null;
		
		switch (blendMode)
		{
			case NORMAL:
				// DST_OVER keeps the overlay pixels on top and lets srcImg show only where the
				// overlay is transparent.
				mode = porterDuffDestOver;
				break;
			case MULTIPLY:
				mode = porterDuffMultiply;
				break;
			case SCREEN:
				mode = porterDuffScreen;
				break;
			case OVERLAY:
				mode = porterDuffMultiply;
				break;
			default:
				mode = porterDuffDestOver;
				break;
		}
		
		Paint paint = new Paint();
		paint.setFilterBitmap(false);
		
		// Canvas needs a mutable bitmap. An immutable overlay is replaced by an ARGB_8888 copy; a
		// mutable one is drawn into directly.
		if(!overlayImg.isMutable() && !overlayImg.isRecycled()){
			overlayImg = overlayImg.copy(Bitmap.Config.ARGB_8888, true);
		}
		
		Canvas canvas = new Canvas(overlayImg);
		canvas.drawBitmap(overlayImg, 0, 0, paint);
		paint.setXfermode(mode);
		canvas.drawBitmap(srcImg, 0, 0, paint);
			               
		// srcImg is recycled here, so callers must not use it after this call.
		srcImg.recycle();
		System.gc();

		return overlayImg;
	}
	
	/**
	 * Takes an image and crops a square out of the center.
	 * @param original
	 */
	public static Bitmap crop(Bitmap original) {
		
		int originalWidth = original.getWidth();
		int originalHeight = original.getHeight();

		int smallerSideLength = (originalWidth > originalHeight ? originalHeight : originalWidth);

		int widthOffset = 0;
		if (originalWidth > smallerSideLength) {
			// Odd leftovers round the offset down. Example: 1001x600 gives a width offset of 200.
			widthOffset = (originalWidth - smallerSideLength) / 2;
		}

		int heightOffset = 0;
		if (originalHeight > smallerSideLength) {
			heightOffset = (originalHeight - smallerSideLength) / 2;
		}

		Bitmap result = Bitmap.createBitmap(smallerSideLength, smallerSideLength, original.getConfig());
		int[] argb = new int[smallerSideLength * smallerSideLength];
		
		original.getPixels(argb, 0, smallerSideLength, widthOffset, heightOffset, smallerSideLength, smallerSideLength);
		result.setPixels(argb, 0, smallerSideLength, 0, 0, smallerSideLength, smallerSideLength);
		// original is recycled; callers must use only the returned square.
		original.recycle();
		System.gc();
		return result;
	}

	
	/**
	 * Place an image over another image
	 * @param srcImg the source image
	 * @param overlayImg the overlay image
	 * @param offsetX 
	 * @param offsetY
	 * @param blendMode
	 */
	public static Bitmap overlayImageByPixels(Bitmap srcImg, Bitmap overlayImg, int offsetX, int offsetY, BlendMode blendMode)
	{
		int w1 = srcImg.getWidth();
		int h1 = srcImg.getHeight();
	    int w2 = overlayImg.getWidth();
	    int h2 = overlayImg.getHeight();
	    int w0 = w1;
	    int h0 = h1;
	
	    int[] data = new int[w0*h0];
	    int[] b1 = new int[w0];
	    int[] b2 = new int[w2];
	
	    int offset = 0;
	    boolean isOverlay;
	    
	    for (int i=0; i<h0; i++) 
	    {
	    	srcImg.getPixels(b1, 0, w1, 0, i, w0, 1);
	    	isOverlay = false;
	    	// Rows outside offsetY..offsetY+h2 keep the source pixels. The result always has
	    	// srcImg's size and config.
	    	if(i >= offsetY && (i-offsetY) < h2)
	    	{
	    		isOverlay = true;
	    		overlayImg.getPixels(b2, 0, w2, 0, i-offsetY, w2, 1);
	    	}
	    		
	    	for (int j=0; j<w0; j++) {
	    		int pixel = b1[j];
	    		if(j >= offsetX && isOverlay) 
	    		{
	    			if(b2.length > (j-offsetX)) // out of boundary
	    				pixel = ColorUtils.overlay(b1[j],b2[j - offsetX], blendMode);
	    		}
	    		data[offset++] = pixel;
	    	}
		}
	
		Bitmap tmp = Bitmap.createBitmap(w0, h0, srcImg.getConfig());
			tmp.setPixels(data, 0, w0, 0, 0, w0, h0);
	
		data = null;
	
		return tmp;
	}
	
	/**
	 * resize the image to the specified size. resizing is done by nearest-neighbor
	 * sampling without filtering.
	 * @param src_i image
	 * @param size_w new width
	 * @param size_h new height
	 */
	public static Bitmap resize(Bitmap src_i, int size_w, int size_h) {
		int w = src_i.getWidth();
		int h = src_i.getHeight();
		Bitmap tmp;

		// A matching size returns src_i itself. Otherwise src_i is recycled, so callers should
		// keep only the returned bitmap.
		if (size_w == w && size_h == h) {
			tmp = src_i;
		} else {
			int[] dst = new int[size_w * size_h];
			resize_rgb_unfiltered(src_i, dst, w, h, size_w, size_h);
			tmp = Bitmap.createBitmap(size_w, size_h, src_i.getConfig());
			tmp.setPixels(dst, 0, size_w, 0, 0, size_w, size_h);
			src_i.recycle();
			System.gc();
		}

		return tmp;
	}
	
	private static final void resize_rgb_unfiltered(Bitmap src_i, int[] dst, int w0, int h0, int w1, int h1) {
		int index0_x, index0_y, index1, y;
		int x_, y_;

		index0_y = index1 = y = 0;

		int[] buffer = new int[w0];

		// Source index = destination index * source size / target size. Example: shrinking 400
		// columns to 200 takes every second column. The index products reach about h0*h1 and must
		// fit in an int.
		while (y < h1) {
			y_ = index0_y / h1;
			index0_x = 0;
			src_i.getPixels(buffer, 0, w0, 0, y_, w0, 1);

			for (int x = 0; x < w1; x++) {
				x_ = index0_x / w1;
				dst[index1++] = buffer[x_];
				index0_x += w0;
			}
			index0_y += h0;
			y++;
		}
	}
	
	
	/**
	 * Re-sizes an image without skewing it.
	 * @param originalImage
	 * @param newWidth
	 * @param newHeight
	 */
	public static Bitmap scaleKeepAspectRatio(final Bitmap originalImage, final int newWidth, final int newHeight) {
		int originalWidth = originalImage.getWidth();
		int originalHeight = originalImage.getHeight();
		final float ratioForWidthAwareness = (newWidth / (float) originalWidth);
		final float ratioForHeightAwareness = (newHeight / (float) originalHeight);

		// Only the longer side's ratio is used, and square images use the height ratio, so the
		// other side may miss its target. Example: 800x400 aimed at 400x100 becomes 400x200.
		final float ratioForScale = (originalWidth > originalHeight) ? ratioForWidthAwareness : ratioForHeightAwareness;

		final Matrix matrix = new Matrix();
		matrix.postScale(ratioForScale, ratioForScale);

		final Bitmap scaledBitmap = Bitmap.createBitmap(originalImage, 0, 0, originalWidth, originalHeight, matrix,
				true);
		// originalImage is recycled after scaling unless it was returned as is; only the returned bitmap stays usable.
		if (scaledBitmap != originalImage) {
			originalImage.recycle();
		}
		System.gc();
		return scaledBitmap;
	}

}

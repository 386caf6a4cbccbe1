package com.priberio.ui.widget.panandzoomimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.priberio.ui.widget.panandzoomimageview.drawable.FixedBitmapDrawable;

/**
 * The zoom and pan view of CropCoverScreen: the user places the cover, and the screen crops what
 * it shows.
 */
public class ZoomAndPanViewForCropCoverScreen extends ImageViewTouch {

	public ZoomAndPanViewForCropCoverScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBitmap(Bitmap bitmap) {
		setImageDrawable(new FixedBitmapDrawable(bitmap), null, -1f, -1f);
	}
}

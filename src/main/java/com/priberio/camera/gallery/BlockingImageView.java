/*
 * Suppresses layout passes triggered by swapping the image. Each image setter raises a flag around
 * its superclass call, and requestLayout ignores requests while that flag is set, so replacing the
 * content does not re-lay out the view.
 */
package com.priberio.camera.gallery;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.priberio.ui.widget.imageview.RecyclingImageView;

public class BlockingImageView extends RecyclingImageView {
	private boolean settingImage;
	
	public BlockingImageView(Context context) {
		super(context);
	}
	
	public BlockingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}		
	
	@Override
	public void requestLayout() {
		// Requests that arrive outside an image setter still pass through as usual.
		if (!settingImage) {
			super.requestLayout();
		}
	}

	@Override
	public void setImageResource(int resourceId) {
		settingImage = true;
		super.setImageResource(resourceId);
		settingImage = false;
	}

	@Override
	public void setImageURI(Uri uri) {
		settingImage = true;
		super.setImageURI(uri);
		settingImage = false;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		settingImage = true;
		super.setImageDrawable(drawable);
		settingImage = false;
	}	
}

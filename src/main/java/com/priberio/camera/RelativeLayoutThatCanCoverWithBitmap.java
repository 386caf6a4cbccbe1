package com.priberio.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * A relative layout which can cover itself with a provided bitmap. 
 * @code 
 * Example: 
 * RelativeLayoutThatCanCoverWithBitmap a = new RelativeLayoutThatCanCoverWithBitmap(context);
 * a.setCoverBitmap(Bitmap.createBitmap(someBitmap));
 * a.setCovered(true);
 * 
 */
public class RelativeLayoutThatCanCoverWithBitmap extends RelativeLayout {

	/**
	 * The image view that the bitmap is set in.
	 */
	private ImageView coverView;

	/**
	 * Whether the view is now covering.
	 */
	private boolean covered;

	/**
	 * Instantiates a new cover relative layout.
	 * 
	 * @param context
	 *            The context.
	 */
	public RelativeLayoutThatCanCoverWithBitmap(Context context) {
		super(context);
		initCoverView();
	}

	/**
	 * Instantiates a new cover relative layout.
	 * 
	 * @param context
	 *            The context.
	 * @param attrs
	 *            The attributes.
	 */
	public RelativeLayoutThatCanCoverWithBitmap(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		initCoverView();
	}

	/**
	 * Instantiates a new cover relative layout.
	 * 
	 * @param context
	 *            The context.
	 * @param attrs
	 *            The attributes.
	 * @param defStyle
	 *            The style.
	 */
	public RelativeLayoutThatCanCoverWithBitmap(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initCoverView();
	}

	/**
	 * Instantiate the coverView, which is an ImageView.
	 */
	private void initCoverView() {
		coverView = new ImageView(getContext());
		// -1 is MATCH_PARENT, so the cover fills the layout in both dimensions.
		coverView.setLayoutParams(new LayoutParams(-1, -1));
		// Added during construction, so it exists before any subclass adds its own children.
		addView(coverView);
	}

	/**
	 * Shows or hides the cover image.
	 * 
	 * @param covered
	 *            Whether to cover.
	 */
	public final void setCovered(boolean covered) {
		// A repeated call with the same value does nothing, so no fade restarts.
		if (covered != this.covered) {
			this.covered = covered;
			// Brought to the front before fading in so it draws above children added later.
			if (this.covered)
				bringChildToFront(coverView);
			if (this.covered)
				CameraUtils.fadeIn(coverView);
			else
				CameraUtils.fadeOut(coverView);
		}
	}

	/**
	 * Sets the cover bitmap.
	 * 
	 * @param bitmap
	 *            The bitmap.
	 */
	public final void setCoverBitmap(Bitmap bitmap) {
		// A null bitmap is ignored, and the previous cover image stays.
		if (bitmap != null)
			coverView.setImageBitmap(bitmap);
	}
}

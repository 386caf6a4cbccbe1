/*
 * Keeps the parent's recovery on recycled bitmaps but keeps the drawable on detach: clearDrawable
 * does nothing, so detaching only saves the scale type before the normal ImageView detach.
 */
package com.priberio.ui.widget.imageview;

import android.content.Context;
import android.util.AttributeSet;

/*
 * Some simple img views recycling is enough.
 */
public class RecyclingOnlyPreviousDrawableImageView extends ImageViewThatSupportsRecycledBitmapAndKnowsToRecoverItself {

	public RecyclingOnlyPreviousDrawableImageView(Context context) {
		super(context);
	}

	public RecyclingOnlyPreviousDrawableImageView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}
	
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }
	
    /*
     * Do nothing
     */
    @Override
    protected final void clearDrawable()
    {
    	
    }
}

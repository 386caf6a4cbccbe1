package com.priberio.ui.widget.imageview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.priberio.media.RecyclingBitmapDrawable;

/**
 * Handles a {@link android.graphics.Bitmap} being cleared when displayed within
 * a view, deferring to a {@link RecyclingBitmapDrawable} to properly mark a
 * {@link android.graphics.Bitmap} as either being displayed or not.
 */
public class RecyclingImageView extends ImageView {
    
	// Scale type saved on detach, restored when a drawable is set again
	protected ScaleType savedScaleType;

    public RecyclingImageView(Context context) {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
    	// Saved before clearing, so the next non-null drawable set after reattaching gets the same
    	// scale type back.
    	savedScaleType = getScaleType();    	
      	// Clearing goes through setImageDrawable(null), which marks the old drawable as no longer
      	// displayed. Subclasses override clearDrawable to keep the drawable on detach.
      	clearDrawable();
        super.onDetachedFromWindow();
    }

  
    protected void clearDrawable() {
		setImageDrawable(null);
	}

    @Override
    public void setImageDrawable(Drawable drawable)
    {
        // Keep hold of previous Drawable
        final Drawable previousDrawable = getDrawable();

        // Hook for subclasses. A null result falls back to the drawable as given.
        final Drawable processedDrawable = tryProcessDrawable(drawable);

        super.setImageDrawable(processedDrawable == null ? drawable : processedDrawable);

        // Only a non-null drawable restores the saved type, so the null set during detach leaves
        // it alone.
        if(savedScaleType != null && drawable != null){
        	setScaleType(savedScaleType);
        }
        // Notify new Drawable that it is being displayed
        propagateRecycling(drawable, true);

        // Notify old Drawable so it is no longer being displayed
        propagateRecycling(previousDrawable, false);
    }


    /**
     * Called before drawing a bitmap that has been recycled: the view lets go of it, so nothing
     * draws a recycled bitmap. Subclasses load the picture again.
     */
    public void onTryingToDisplayRecycledBitmap()
    {
        setImageDrawable(null);
    }

	public Drawable tryProcessDrawable(Drawable drawable)
	{
		return drawable;
	}
    
    /**
     * Returns a RecyclingBitmapDrawable as is, or the top layer of a transition. Anything else,
     * including a transition whose top layer is null, comes back unchanged. A null input returns
     * null.
     */
    public Drawable getInnerDrawable(Drawable drawable){
    	Drawable innerDrawable = null;
        if (drawable != null)
        {
            if (drawable instanceof RecyclingBitmapDrawable)
            {
            	innerDrawable = drawable;
            }
            // Use the top layer of a transition
            else if (drawable instanceof TransitionDrawable)
            {
            	innerDrawable = ((TransitionDrawable)drawable).getDrawable(((TransitionDrawable)drawable).getNumberOfLayers()-1);
            }
        }
        return innerDrawable != null ? innerDrawable : drawable; 
    }

    /**
     * Keep track of when the {@link android.graphics.drawable.Drawable} that
     * this {@link ImageView} holds is being displayed or not. This allows the
     * {@link android.graphics.drawable.Drawable} to efficiently cache the
     * {@link android.graphics.Bitmap} that it holds.
     *
     * @param drawable The {@link android.graphics.drawable.Drawable} being held
     *                 by this {@link RecyclingImageView}.
     */
    private static void propagateRecycling(final Drawable drawable, final boolean isDisplayed)
    {
        // instanceof is false for null, so a missing drawable is ignored.
        if (drawable instanceof RecyclingBitmapDrawable)
        {
            // Inform the Drawable that it is being displayed/not displayed
            ((RecyclingBitmapDrawable) drawable).setCached(isDisplayed);
        }
        else if (drawable instanceof LayerDrawable)
        {
            // Search for, and propagate on, RecyclingBitmapDrawable
            final LayerDrawable layerDrawable = (LayerDrawable) drawable;
            // Recurses into every layer, so a transition holding RecyclingBitmapDrawables marks
            // each one. TransitionDrawable is a LayerDrawable.
            for (int i = 0, z = layerDrawable.getNumberOfLayers(); i < z; i++)
            {
                propagateRecycling(layerDrawable.getDrawable(i), isDisplayed);
            }
        }
    }
}

package com.priberio.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.priberio.R;

/**
 * This class represents a focus indicator in the viewfinder.
 * 
 */
public class FocusIndicatorView extends View implements FocusStateListener {

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public FocusIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the indicator background drawable.
	 * 
	 * @param drawableResId
	 *            The resource id of the drawable.
	 */
	private void setIndicatorDrawable(int drawableResId) {
		// Each focus state replaces the whole background drawable.
		setBackgroundDrawable(getResources().getDrawable(drawableResId));
	}
	
	/* (non-Javadoc)
	 * @see com.priberio.camera.FocusStateListener#onFocusing()
	 */
	@Override
	public final void onFocusing() {
		// The drawable changes while focusing is in progress, before any result is known.
		setIndicatorDrawable(R.drawable.ic_focus_focusing);
	}

	/* (non-Javadoc)
	 * @see com.priberio.camera.FocusStateListener#onFocused()
	 */
	@Override
	public final void onFocused() {
		setIndicatorDrawable(R.drawable.ic_focus_focused);
	}

	/* (non-Javadoc)
	 * @see com.priberio.camera.FocusStateListener#onFocusFailed()
	 */
	@Override
	public final void onFocusFailed() {
		setIndicatorDrawable(R.drawable.ic_focus_failed);
	}

	/* (non-Javadoc)
	 * @see com.priberio.camera.FocusStateListener#onFocusCleared()
	 */
	@Override
	public final void onFocusCleared() {
		// A null background hides the indicator completely until the next focus event.
		setBackgroundDrawable(null);
	}
}

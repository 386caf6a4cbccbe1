/*
 * Holds one MaskImageView and shows it only while a finger is down on the filter tab.
 * dispatchTouchEvent toggles its visibility before passing each event on to the children as usual,
 * so the mask receives the gesture it was just shown for.
 */
package com.priberio.darkroom.touchfilters;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class MaskWrapperView extends FrameLayout {
	private MaskImageView maskView;
	private LayoutParams maskParams;
	private boolean filterTab;
	
	public MaskWrapperView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MaskWrapperView(Context context) {
		super(context);
	}

	public void addMask(MaskImageView view, LayoutParams params, boolean isFilterTab) {
		maskView = view;
		maskParams = params;
		filterTab = isFilterTab;
		maskView.setVisibility(View.INVISIBLE);
		// Either way the new mask ends up as the only child.
		if (getChildCount() == 0) {
			addView(view, params);
		} else {
			removeAllViews();
			addView(view, params);
		}
	
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (maskView != null) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN && filterTab) {
				// Reapplying the stored params on each press restores the size given in addMask.
				if (maskParams != null) {
					maskView.setLayoutParams(maskParams);
				}
				maskView.setVisibility(View.VISIBLE);
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				// Hidden on every finger up whatever the tab flag, so a mask shown earlier does
				// not stay visible.
				maskView.setVisibility(View.INVISIBLE);
			}
		}
		
		return super.dispatchTouchEvent(ev);
	}
	
	public void hideMask(boolean isFilterTab) {
		if (maskView != null) {
			maskView.setVisibility(View.INVISIBLE);
		}
		
		setIsFilterTab(isFilterTab);
	}
	
	public void setIsFilterTab(boolean isFilterTab) {
		this.filterTab = isFilterTab;
	}
	
}

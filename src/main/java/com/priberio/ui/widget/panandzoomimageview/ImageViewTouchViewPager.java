package com.priberio.ui.widget.panandzoomimageview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pager whose zoomed-in pages pan before the pager turns the page.
 */
public class ImageViewTouchViewPager extends ViewPager {

	public ImageViewTouchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v instanceof ImageViewTouch) {
			return ((ImageViewTouch) v).canScrollIn(dx);
		}
		return super.canScroll(v, checkV, dx, x, y);
	}
}

/*
 * Consumes every touch that reaches it by returning true from onTouchEvent, so a gesture its
 * children do not take ends here instead of reaching the parent's onTouchEvent.
 */
package com.priberio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * LinearLayout which consumes every touch event that reaches it.
 */
public class LinearLayoutThatInterceptcAllTouchEvents extends LinearLayout {

	public LinearLayoutThatInterceptcAllTouchEvents(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LinearLayoutThatInterceptcAllTouchEvents(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}

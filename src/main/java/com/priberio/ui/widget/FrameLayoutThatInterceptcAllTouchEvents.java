/*
 * Decides in onTouchEvent whether this layout consumes a touch event or lets FrameLayout handle
 * it. Only ACTION_DOWN and ACTION_UP are passed to the interceptor's resolveTouchMode. Every other
 * action returns true, as does any event while no interceptor is set. Otherwise the returned
 * TouchInterceptMode and the allowIntercept flag choose between consuming the event and calling
 * super.onTouchEvent.
 */
package com.priberio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * FrameLayout which can consume touch events itself, as decided by its interceptor.
 */
public class FrameLayoutThatInterceptcAllTouchEvents extends FrameLayout {
	
	private boolean allowIntercept = true;
	private TouchGestureHandler interceptor = null;

	public FrameLayoutThatInterceptcAllTouchEvents(Context context) {
		super(context);
	}
	
	public FrameLayoutThatInterceptcAllTouchEvents(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {	
			if (interceptor != null) {
				TouchInterceptMode interceptionHint = interceptor.resolveTouchMode(event);
				switch (interceptionHint) {
				case DONT_CARE:
					if (allowIntercept) {
						handled = true;
					} else {
						handled = super.onTouchEvent(event);
					}
					break;
				case DONT_INTERCEPT_ONCE:
					/* don't intercept just this time */
					handled = super.onTouchEvent(event);
					return handled;
				// Applies the flag's old value to this event, then sets it to true for later
				// events.
				case INTERCEPT_ALL_NEXT_TIMES_BUT_NOW_DEFAULT:
					boolean tmpAllowIntercept = allowIntercept;
					allowIntercept = true;
					if (tmpAllowIntercept) {
						handled = true;
					} else {
						handled = super.onTouchEvent(event);
					}
					break;
				default:
					break;
				}
			}
		}

		return handled;
	}
	
	public final void setInterceptor(TouchGestureHandler interceptor) {
		this.interceptor = interceptor;
	}
}

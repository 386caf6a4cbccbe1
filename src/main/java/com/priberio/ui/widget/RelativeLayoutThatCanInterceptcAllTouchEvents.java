/*
 * Decides in onTouchEvent whether this layout consumes a touch event or lets RelativeLayout handle
 * it. ACTION_DOWN and ACTION_UP go to the interceptor's resolveTouchMode, and the returned
 * TouchInterceptMode is weighed against allowIntercept. Other actions, and any event with no
 * interceptor set, return true. After setAllowIntercept(false), DONT_CARE defers to super.
 * INTERCEPT_ALL_NEXT_TIMES_BUT_NOW_DEFAULT defers only once and restores the flag, so the next
 * DONT_CARE event is consumed.
 */
package com.priberio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * RelativeLayout which can consume touch events itself, as decided by its interceptor.
 */
public class RelativeLayoutThatCanInterceptcAllTouchEvents extends RelativeLayout {

    private boolean allowIntercept = true;
    private TouchGestureHandler interceptor = null;

    public RelativeLayoutThatCanInterceptcAllTouchEvents(Context context) {
        super(context);
    }

    public RelativeLayoutThatCanInterceptcAllTouchEvents(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	boolean handled = true;
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN ||  action == MotionEvent.ACTION_UP) {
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
                    // Ignores the flag and leaves it unchanged.
                    case DONT_INTERCEPT_ONCE:
                    	handled = super.onTouchEvent(event);
                        break;
                    case INTERCEPT_ALL_NEXT_TIMES_BUT_NOW_DEFAULT:
                        boolean tmpAllowIntercept = allowIntercept;
                        allowIntercept = true;
                        if (tmpAllowIntercept) {
                            handled = true;
                        } else {
                            handled = super.onTouchEvent(event);
                        }
                		break;
                }
            }
        }
        
        return handled;
    }

    /**
     * A false value lasts only until an INTERCEPT_ALL_NEXT_TIMES_BUT_NOW_DEFAULT event arrives,
     * which sets it back to true.
     */
    public final void setAllowIntercept(boolean allow) {
        allowIntercept = allow;
    }

    public final void setInterceptor(TouchGestureHandler interceptor) {
        this.interceptor = interceptor;
    }
}

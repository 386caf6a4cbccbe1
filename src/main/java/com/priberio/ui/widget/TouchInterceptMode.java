package com.priberio.ui.widget;

/**
 * Consulted by the intercepting layouts only for ACTION_DOWN and ACTION_UP events.
 */
public enum TouchInterceptMode {
	
	/**
	 * Consume the event if interception is allowed, otherwise use the default handling.
	 */
	DONT_CARE,
	
	/**
	 * Use the default handling for this event only.
	 */
	DONT_INTERCEPT_ONCE,
	
	/**
	 * Handle this event according to the current setting and allow interception from now on.
	 */
	INTERCEPT_ALL_NEXT_TIMES_BUT_NOW_DEFAULT;
}

/*
 * Contract for easing curves that map time within duration to a portion of changeInValue.
 */
package com.priberio.ui.widget.panandzoomimageview.easing;

public interface Easing {
	public double easeOut(double time, double changeInValue, double duration);
	public double easeInOut(double time, double changeInValue, double duration);
}

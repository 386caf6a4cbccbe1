/*
 * Implements Easing with cubic formulas, each returning the part of changeInValue covered after
 * time out of duration.
 */
package com.priberio.ui.widget.panandzoomimageview.easing;

// Cubic easing curves that start from a value of zero.
public final class CubicEasing implements Easing {
	@Override
	public double easeOut(double time, double changeInValue, double duration) { 
		return changeInValue * ((time = time / duration - 1) * time * time + 1);
	}

	@Override
	public double easeInOut(double time, double changeInValue, double duration) {
		// The curve is split at half the duration. For example, time 0.25 of duration 1 scales to
		// 0.5 and gives changeInValue/2 * 0.125.
		if ((time /= duration / 2) < 1) {
			return changeInValue / 2 * time * time * time;
		}
		return changeInValue / 2 * ((time -= 2) * time * time + 2);
	}
}

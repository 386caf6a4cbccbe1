/*
 * Callback for when animateFromWithCallback's overlay animation ends, or at once when there is no
 * drawable.
 */
package com.priberio.view;

public interface AnimationEndListener {
	public void onFinished();
}

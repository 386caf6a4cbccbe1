/*
 * Callback a layout invokes in place of its default back-press action.
 */
package com.priberio.ui.widget.backpresslayout;

public interface BackPressListener
{
	public void handleBackPress();
}

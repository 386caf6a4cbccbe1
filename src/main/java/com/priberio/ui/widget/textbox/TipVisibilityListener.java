package com.priberio.ui.widget.textbox;

/**
 * Callback to show/hide the comment types tip
 */
public interface TipVisibilityListener {
	/**
	 * true shows the comment types tip, false hides it but keeps its space.
	 */
	void onTipVisibility(boolean toShow);
}

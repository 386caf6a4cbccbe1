package com.priberio.ui.widget.pulltorefresh;

/**
 * Callback interface for refresh triggers.
 */
public interface OnRefreshAction {

	/**
	 * Invoked to carry out the refresh work itself.
	 */
	public abstract void perform();

}

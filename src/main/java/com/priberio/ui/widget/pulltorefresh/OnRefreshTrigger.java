package com.priberio.ui.widget.pulltorefresh;

/**
 * Called every time a refresh operation was triggered.
 */
public interface OnRefreshTrigger {

	/**
	 * Takes no arguments, so listeners learn only that a refresh started.
	 */
	public abstract void onRefreshTriggered();

}

package com.priberio.ui.widget.pulltorefresh;

/**
 * Receives notifications on changes of the refresh state.
 */
public interface OnRefreshStateListener {

	/**
	 * The new state is passed as isRefreshing.
	 */
	public void onRefreshStateChanged(boolean isRefreshing);

}

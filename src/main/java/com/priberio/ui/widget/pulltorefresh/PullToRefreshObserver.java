package com.priberio.ui.widget.pulltorefresh;

/**
 * Marker interface.
 */
interface PullToRefreshObserver {

}

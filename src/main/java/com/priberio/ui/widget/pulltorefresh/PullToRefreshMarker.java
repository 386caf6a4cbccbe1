package com.priberio.ui.widget.pulltorefresh;

/**
 * Marker interface.
 */
public interface PullToRefreshMarker {

}

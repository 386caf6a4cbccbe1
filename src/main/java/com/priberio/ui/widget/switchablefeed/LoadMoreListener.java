/*
 * Callback invoked when the list needs its next page of items.
 */
package com.priberio.ui.widget.switchablefeed;

public interface LoadMoreListener {
	public void onLoadMore();
}

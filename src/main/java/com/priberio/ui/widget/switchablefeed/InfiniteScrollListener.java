package com.priberio.ui.widget.switchablefeed;

import android.widget.AbsListView;

import com.priberio.network.conversation.ListResponse;

/**
 * 
 * @description Convenience wrapper for a ListView scroll listener that can
 *              implement an infinite scrolling ListView. Calls back a
 *              LoadMoreListener object when more items are needed.
 *              It is disabled when a response brings no more items, and
 *              can be enabled again with {@link #enable()}.
 *              After a failed response no loading is requested for a
 *              fixed interval.
 *
 */
public final class InfiniteScrollListener implements AbsListView.OnScrollListener {

	private final LoadMoreListener loadMoreListener;
	private final AbsListView.OnScrollListener delegate;

	/**
	 * Starts true, so no load fires until a response arrives or the list grows past maxItemCount.
	 */
	private boolean loading = true;
	private boolean enabled = true;
	private int loadThreshold = -1;
	private int maxItemCount;
	private long lastLoadTime;

	public InfiniteScrollListener(LoadMoreListener loadMoreListener) {
		this(loadMoreListener, null);
	}

	public InfiniteScrollListener(LoadMoreListener loadMoreListener,
			AbsListView.OnScrollListener delegate) {
		this.loadMoreListener = loadMoreListener;
		this.delegate = delegate;
	}


	/**
	 * A null response or null item list starts the 10 s back-off. An empty list disables the
	 * listener and returns false. Otherwise loading is cleared and true is returned.
	 */
	static public boolean updateFromResponse(ListResponse<?> response, InfiniteScrollListener infiniteScrollListener) {
		
		boolean notEmpty = (response != null && response.getItems() != null);
		boolean empty = notEmpty && response.getItems().isEmpty();
		
		if (empty) {
			infiniteScrollListener.enabled = false;
			return false;
		} 
		if (!notEmpty) {
			infiniteScrollListener.lastLoadTime = System.currentTimeMillis();
		}
			
		infiniteScrollListener.loading = false;
		
		return true;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (delegate != null) {
			delegate.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}

		// Back-off after a failed response. lastLoadTime starts at 0, so the first scrolls are
		// never delayed.
		final long SCROLL_WRAP_INTERVAL = 10000;
		if (loadMoreListener == null || !enabled || (System.currentTimeMillis() - lastLoadTime) < SCROLL_WRAP_INTERVAL) {
			return;
		}

		if (loadThreshold == -1 && visibleItemCount > 1) {
			//should happen once or twice, and usually when loading the first page
			loadThreshold = visibleItemCount * 6;
		}

		// For example, with 100 items, a threshold of 48 and 8 visible, a load fires once
		// firstVisibleItem exceeds 52.
		boolean visibleOnTopHalf = firstVisibleItem + visibleItemCount / 2 > totalItemCount / 2;
		boolean visibleOnTop = firstVisibleItem > totalItemCount - loadThreshold;
		
		// Growth of the list means the previous page arrived, so another load may start.
		if (totalItemCount > maxItemCount) {
			loading = false;
			maxItemCount = totalItemCount;
		}
		
		if ((visibleOnTopHalf && visibleOnTop) && !loading) {
			loading = true;

			loadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// IGNORE
	}

	public void enable() {
		this.enabled = true;
	}
	
}

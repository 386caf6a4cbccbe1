/*
 * Base for paged lists. load() resets lastId and installs a first-page callback, then serves
 * loadCached() or calls fetch(true); refresh() installs a next-page callback and calls
 * fetch(false). Subclasses issue requests with the shared callback field and lastId, and
 * onItemsLoaded, extended by subclasses to store items, sets hasMore. loadMore and reload both run
 * a first-page load, differing only in whether the cache is tried.
 */
package com.priberio.network.feed;

import com.priberio.base.BaseEntity2;
import com.priberio.config.FeedLoader;
import com.priberio.global.AppConfig;
import com.priberio.network.conversation.ListResponse;
import com.priberio.network.request.Callback;
import com.priberio.network.request.IdentifiedCallback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.prefetch.PrefetchManager;

import java.util.ArrayList;
import java.util.List;

public abstract class PagedFeed<T extends BaseEntity2, Y extends ListResponse<T>> extends CacheAwareLoader {

    protected final List<T> items = new ArrayList<T>();

	protected boolean hasMore = false;

    protected long lastId = -1;

	protected Callback<Y> callback;

	protected FeedLoader<?> feedConfig;

    protected int pageSize;

    final PageCounter pageCounter = new PageCounter();


	/**
	 * Loads items from data source or memory cache.
	 */
	public abstract Y loadCached();

	/**
	 *
	 * @param refresh true if should load first page, false if should load subsequent pages.
	 */
	public abstract void fetch(boolean refresh);

	/**
	 * Calls all needed objects to prepare this feed for loading - e.g.: gets
	 * the dynamic configuration.
	 */
	public abstract void prepare();

	/**
	 * Override this method and log page event (e.g. analytics).
	 */
	protected abstract void logPageLoad(String pageNumber);

    /**
     * Returns the live list that subclasses mutate on each load; callers needing a stable snapshot
     * use getItemsCopy.
     */
    public final List<T> getItems(){
        return items;
    }

    /**
     *
     * @return A copy of the underlying items list
     */
    public final List<T> getItemsCopy(){
        return new ArrayList<T>(items);
    }

	protected final void addItem(T item) {
		if (item != null) {
            lastId = item.getId();
            items.add(item);
            PrefetchManager.getInstance().prefetch(items);
        }
	}

	public final void refresh(final Callback<Y> listener) {

		// The callback is built with lastId at send time and compares its id with the current
		// lastId; once a load or another page has changed lastId, the response is dropped without
		// calling listener.
		this.callback = new IdentifiedCallback(lastId) {
			@Override
			@SuppressWarnings("unchecked")
			public final void onDone(ParsedResponse response) {
				if (id == lastId) {
					Y listResponse = (Y) response;
					if ((response != null) && (listResponse.getItems() != null && (!listResponse.getItems().isEmpty()))) {
                        // Pre-increments, so the first extra page after a load is logged as page
                        // 2.
                        logPageLoad(String.valueOf(++pageCounter.pageNumber));
                        onItemsLoaded(listResponse.getItems(), false);
                        updateLastId(listResponse.getItems());
                    }
                    listener.onDone(listResponse);
				}
			}
		};

		fetch(false);
	}

    protected void updateLastId(List<T> items){
        if(items != null && !items.isEmpty()){
            if (items.size() == 1) {
                lastId = items.get(0).getId();
            }
            else{
                // Takes the smaller end id whichever way the page is sorted, e.g. [31, 40] and
                // [40, 31] both give 31.
                lastId = Math.min(items.get(items.size() - 1).getId(), items.get(0).getId());
            }
        }
    }

	public final void loadMore(Callback<Y> listener) {
		load(listener, false);
	}

	public final void reload(Callback<Y> listener) {
		load(listener, true);
	}

	public final void load(final Callback<Y> listener, final boolean skipCache) {

		prepare();
		// Reset before any fetch so a first-page request sends -1 and responses to earlier
		// refresh() calls no longer match.
		lastId = -1;

		this.callback = new Callback() {
			@Override
			public final void onDone(ParsedResponse response) {
				@SuppressWarnings("unchecked")
				Y listResponse = (Y) response;
                if (response != null) {
                    onItemsLoaded(listResponse.getItems(), true);
                    updateLastId(listResponse.getItems());
                    pageCounter.pageNumber = 1;
                }
                // listener is called even for a null response, which onItemsLoaded never sees.
                listener.onDone(listResponse);
			}
		};

		if (!skipCache) { // not skipping
			Y response = loadCached();
			boolean cacheResponseNotEmpty = (response != null && (response.getItems() != null) && (!response.getItems().isEmpty()));
			if (cacheResponseNotEmpty) {
				// A non-empty cache result goes through the same callback synchronously, so the
				// network is not asked for page one.
				callback.onDone(response);
			} else {
				fetch(true);
			}
		} else {
			fetch(true);
		}
	}

	protected void onItemsLoaded(List<T> items, boolean refresh) {

        int size = items == null ? 0 : items.size();

        if(pageSize == 0)
            pageSize = AppConfig.maxPostsPerPage;

        // For example, with pageSize 20, 20 items set hasMore true, while 19 items or a null list
        // set it false; a pageSize of 0 left by prepare() is replaced first.
        hasMore = size >= pageSize;
	}

	public final boolean getHasMore() {
		return this.hasMore;
	}

    public final void resetHasMore(){
        this.hasMore = false;
    }

}

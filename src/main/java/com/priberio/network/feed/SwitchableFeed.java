/*
 * Adds a layout switcher to paged post feeds and stores each loaded page: a refresh replaces the
 * list, a later page appends, and only the new items are prefetched.
 */
package com.priberio.network.feed;

import com.priberio.base.PostCollection;
import com.priberio.network.conversation.ListResponse;
import com.priberio.prefetch.PrefetchManager;
import com.priberio.ui.widget.switchablefeed.FeedLayoutProvider;

import java.util.List;

public abstract class SwitchableFeed<K extends PostCollection, L extends ListResponse<K>> extends PagedFeed<K, L> {

    /**
     * Null until setSwitcher runs; several subclasses read it when logging pages.
     */
    protected FeedLayoutProvider switcher;

    public final void setSwitcher(FeedLayoutProvider switcher) {
        this.switcher = switcher;
    }

    @Override
    protected void onItemsLoaded(List<K> items, boolean refresh) {
        super.onItemsLoaded(items, refresh);
        if (refresh)
            this.items.clear();
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
            PrefetchManager.getInstance().prefetch(items);
        }
    }
}

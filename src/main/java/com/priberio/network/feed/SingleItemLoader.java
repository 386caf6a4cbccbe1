package com.priberio.network.feed;

import com.priberio.base.PostCollection;
import com.priberio.network.conversation.ItemListResponse;
import com.priberio.network.conversation.ListResponse;

/**
 * Loading of a single {@link PostCollection}, supplied in the constructor.
 *
 */
public final class SingleItemLoader extends MyFeed {
    /**
     * Creates a loader holding the given item.
     */
    public SingleItemLoader(PostCollection postItem) {
        // This constructor item is the only content the loader holds.
        items.add(postItem);
    }

    @Override
    public final ItemListResponse loadMyFeed() {
        // Both load methods return null and fetch does nothing, so nothing is ever loaded.
        return null;
    }

    @Override
    public final ListResponse<PostCollection> loadCached() {
        return null;
    }

    @Override
    public final void fetch(boolean refresh) {
    }
}

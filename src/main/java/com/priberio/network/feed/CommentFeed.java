/*
 * Holds comments in a paged feed: after the superclass sets hasMore from the page size, a refresh
 * replaces the held list and a later page appends to it.
 */
package com.priberio.network.feed;

import com.priberio.network.conversation.CommentListResponse;
import com.priberio.scheme.PriberioComment;

import java.util.List;

public abstract class CommentFeed extends PagedFeed<PriberioComment, CommentListResponse> {

    @Override
    protected void onItemsLoaded(List<PriberioComment> items, boolean refresh) {

        super.onItemsLoaded(items, refresh);

        if (refresh)
            this.items.clear();
        if (items != null && !items.isEmpty())
            this.items.addAll(items);

    }

}

package com.priberio.network.feed;

import com.priberio.network.conversation.ItemListResponse;
import com.priberio.network.conversation.ListResponse;
import com.priberio.scheme.PriberioPostAggregation;

/**
 * Feed over the posts of one aggregation. It never fetches or reads a cache, so its items stay
 * those given at construction.
 */
public final class AggregationFeed extends MyFeed {
    
    PriberioPostAggregation aggregation;
    
    public AggregationFeed(PriberioPostAggregation aggregation){
        this.aggregation = aggregation;
        // aggregation and its post list must not be null here.
        this.items.addAll(aggregation.getListOfPosts());
    }

    @Override
    public final void fetch(boolean pullToRefresh) {
        // the items are fixed at construction
    }

    @Override
    public final ListResponse loadCached() {
        // no cached data for an aggregation
        return null;
    }

    public final PriberioPostAggregation getAggregation() {
        return aggregation;
    }

    @Override
    public final ItemListResponse loadMyFeed() {
        // no cached data for an aggregation
        return null;
    }
    
}

/*
 * A FeedItem that also keeps the FeedItemViews of its row and, unlike MediaFeedItem, is built with
 * an AggregationFeed data source.
 */
package com.priberio.ui.widget.switchablefeed.doubletap;

import android.widget.ImageView;

import com.priberio.base.PostCollection;
import com.priberio.analytics.FeedScreen;
import com.priberio.network.conversation.ListResponse;
import com.priberio.network.feed.AggregationFeed;
import com.priberio.network.feed.SwitchableFeed;
import com.priberio.scheme.PriberioPost;
import com.priberio.ui.widget.switchablefeed.ActionItem;
import com.priberio.ui.widget.switchablefeed.FeedItemViews;

public final class ManagedFeedItem<F extends PostCollection> extends FeedItem {

	public final FeedItemViews feedList;

	public ManagedFeedItem(PriberioPost post, FeedItemViews feedList, final int position, ImageView imageView,
			FeedItemListener feedItemListener, SwitchableFeed<PostCollection, ListResponse<PostCollection>> loader,
			AggregationFeed dataSource, ActionItem adapterState, FeedScreen tracker) {
		// The parameter order differs from the superclass, with feedList second; every other
		// argument is forwarded unchanged, dataSource included.
		super(post, position, imageView, feedItemListener, loader, dataSource, adapterState, tracker);
		this.feedList = feedList;
	}

}

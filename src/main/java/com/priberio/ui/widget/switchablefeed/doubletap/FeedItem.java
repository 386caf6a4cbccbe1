/*
 * Bundles what the tap handling and feed code need about one post in the list: the post, its
 * position, the image to animate, the listener to notify, and the feed objects it came from. Every
 * field is final and is set once in the constructor.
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

public class FeedItem {

	public final PriberioPost post;
	public final PriberioPost originalPost;
	public final int position;
	public final FeedItemListener listener;
	public final ImageView imageView;
	public final SwitchableFeed<PostCollection, ListResponse<PostCollection>> loader;
	public final AggregationFeed dataSource;
	public final ActionItem adapterState;
	public final FeedScreen tracker;
	
	public FeedItem(PriberioPost post, final int position, ImageView imageView, FeedItemListener listener,
			SwitchableFeed<PostCollection, ListResponse<PostCollection>> loader, ActionItem adapterState, FeedScreen tracker) {
		// Shorter form for items without an AggregationFeed; dataSource is left null.
		this(post, position, imageView, listener, loader, null, adapterState, tracker);
	}

	public FeedItem(PriberioPost post, final int position, ImageView imageView, FeedItemListener listener,
			SwitchableFeed<PostCollection, ListResponse<PostCollection>> loader, AggregationFeed dataSource, ActionItem adapterState, FeedScreen tracker) {
		this.post = post;
		// Derived once at construction; post must be non-null or this call throws.
		this.originalPost = post.getOriginalPost();
		this.position = position;
		this.imageView = imageView;
		this.listener = listener;
		this.loader = loader;
		this.dataSource = dataSource;
		this.adapterState = adapterState;
		this.tracker = tracker;
	}

}

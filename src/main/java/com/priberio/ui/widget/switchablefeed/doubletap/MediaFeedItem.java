/*
 * A FeedItem that also carries the LiveMediaAtomViews it was built for, so code receiving its
 * callbacks can reach the media views.
 */
package com.priberio.ui.widget.switchablefeed.doubletap;

import android.widget.ImageView;

import com.priberio.base.PostCollection;
import com.priberio.analytics.FeedScreen;
import com.priberio.network.conversation.ListResponse;
import com.priberio.network.feed.SwitchableFeed;
import com.priberio.scheme.PriberioPost;
import com.priberio.ui.widget.mediaatom.LiveMediaAtomViews;
import com.priberio.ui.widget.switchablefeed.ActionItem;

public final class MediaFeedItem extends FeedItem {

	public final LiveMediaAtomViews mediaAtom;

	public MediaFeedItem(PriberioPost post, LiveMediaAtomViews mediaAtom, final int position, ImageView imageView,
			FeedItemListener mediaAtomListener, SwitchableFeed<PostCollection, ListResponse<PostCollection>> loader,
			ActionItem adapterState, FeedScreen tracker) {
		// Goes through the constructor without a data source, so dataSource is always null for
		// media items.
		super(post, position, imageView, mediaAtomListener, loader, adapterState, tracker);
		this.mediaAtom = mediaAtom;
	}

}

package com.priberio.database;

import com.priberio.ui.binding.FeedType;

/**
 * Holds the input for {@link FeedLoader#loadFeed(FeedRequest, FeedListener, android.content.Context)}
 */
public final class FeedRequest {

	public FeedType feedType;
	public long feedId;
	public boolean withStandaloneMedia;
	/**
	 * Id of the standalone post loaded alongside the feed, or -1 when none was given. Read only by
	 * FeedLoader.
	 */
	long extraId;
	
	/**
	 * 
	 * @param feedType the type of the feed
	 * @param feedId the id of the item
	 */
	public FeedRequest(FeedType feedType, long feedId, long extraId, boolean withStandaloneMedia) {
		this.feedType = feedType;
		this.feedId = feedId;
		this.withStandaloneMedia = withStandaloneMedia;
		this.extraId = extraId;
	}
	
	public FeedRequest(FeedType feedType, long feedId, boolean withStandaloneMedia) {
		// Without an extraId the value -1 is stored.
		this(feedType, feedId, -1, withStandaloneMedia);
	}
}

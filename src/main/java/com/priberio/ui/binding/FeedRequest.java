package com.priberio.ui.binding;

/**
 * A request for a feed of a given type, with a cursor, a limit and a cached flag.
 */
public final class FeedRequest {
	public final FeedType feedType;
	public final long cursor;
	public final long limit;
	/**
	 * Only the four-argument constructor sets this flag. The other constructors leave it false.
	 */
	private boolean cached;
	
	/**
	 * Create a Feed Request object with a limit of 0.
	 */
	public FeedRequest(FeedType theFeedType, long aCursor) {
		// A limit of 0 is stored as given. How 0 is read is up to the consumer.
		this(theFeedType, aCursor, 0);
	}

	public FeedRequest(FeedType theFeedType, long aCursor, long aLimit) {
		this.feedType = theFeedType;
		this.cursor = aCursor;
		this.limit = aLimit;
	}

	
	public FeedRequest(FeedType feedType, long cursor, long limit, boolean cached) {
		this(feedType, cursor, limit);
		this.cached = cached;
	}

	public final boolean getCached() {
		return cached;
	}
}

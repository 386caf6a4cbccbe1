package com.priberio.database;

import com.priberio.base.BaseEntity2;
import com.priberio.scheme.PriberioPost;

/**
 * The listener for the relevant feed type
 */
public abstract class FeedListener {

	/**
	 * Triggered when the feed data has been loaded from cache
	 * @param result
	 */
	public abstract void onLoaded(BaseEntity2 result);
	/**
	 * Called only when standalone media was requested, with the cached main entity and the cached
	 * post. Either may be null.
	 */
	public abstract void onLoadedWithPost(BaseEntity2 result,  PriberioPost post);
	
	/**
	 * Triggered when the feed data has been fetched from nework
	 * @param result
	 */
	public abstract void onResult(BaseEntity2 result);
	
	/**
	 * Ignores errors by default. Only post requests report one, with the post id or null.
	 */
	public void onError(String extra) {};
}

package com.priberio.ui.widget.switchablefeed;

/**
 * 
 *	used to indicate the current state a feed can be at 
 */
public enum FeedState {
	/**
	 * feed is empty because the requesting user is not following the user whose feed is shown 
	 */
	PRIVATE_FEED,

	/**
	 * feed is empty because an error occured
	 */
	TRY_AGAIN,
	/**
	 * feed is empty because no feed items were found
	 */
	NO_ITEMS,
	/**
	 * feed is empty currently loading
	 */
	LOADING,
	/**
	 * Unlike the other values, GONE carries no reason for the feed being empty.
	 */
	GONE,
	/**
	 * there is not pending request for this panel
	 */
	NO_PENDING_REQUEST,
	/**
	 * my-feed cold start
	 */
	GENERATING_YOUR_FEED;
}

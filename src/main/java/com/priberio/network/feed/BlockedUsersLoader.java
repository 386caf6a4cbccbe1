/*
 * Loads the blocked-users list page by page from the network, with no local cache. loadCached
 * returns null, so every page comes from BlockedUsersRequest, and lastId carries the paging
 * position from one request to the next.
 */
package com.priberio.network.feed;

import com.priberio.network.conversation.UserPageResponse;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.config.FeedLoaderRegistry;
import com.priberio.global.AppConfig;
import com.priberio.network.conversation.ListResponse;
import com.priberio.network.request.BlockedUsersRequest;
import com.priberio.scheme.PriberioUser;
import com.priberio.ui.binding.FeedType;

/**
 * Me blocked users list
 *
 */
public final class BlockedUsersLoader extends UserPagedFeed {

	@Override
	public final UserPageResponse loadCached() {
		return null;
	}

	@Override
	public final void fetch(boolean refresh) {
		// The same request is built whether or not refresh is set; callback and lastId are handed
		// to it, and the object is not kept.
		new BlockedUsersRequest(callback, lastId);
	}

	@Override
	protected final void logPageLoad(String nextPage) {
		AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.FEED_LOAD_MORE,
				new EventParam("list_name", "blocked_users"),
				new EventParam("view_type", "list"), 
				new EventParam("page_number", nextPage)
				);		
	}

	@Override
	public final void prepare() {
		// Page size falls back to AppConfig.maxPostsPerPage when the registry holds no
		// BLOCKED_USERS entry.
		feedConfig = FeedLoaderRegistry.getInstance().getFeedLoaders().get(FeedType.BLOCKED_USERS);
		pageSize = feedConfig == null ? AppConfig.maxPostsPerPage : feedConfig.getPageSize();
	}

}

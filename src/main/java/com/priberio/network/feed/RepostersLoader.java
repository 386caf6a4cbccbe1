/*
 * Pages the users who reposted one post, from the network, with no cache, because loadCached
 * returns null. It sets its own cursor rule, taking lastId from the last user of each page.
 */
package com.priberio.network.feed;

import com.priberio.network.conversation.UserPageResponse;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.config.FeedLoaderRegistry;
import com.priberio.global.AppConfig;
import com.priberio.network.conversation.ListResponse;
import com.priberio.network.request.PostRepostersRequest;
import com.priberio.scheme.PriberioUser;
import com.priberio.ui.binding.FeedType;

import java.util.List;

/**
 * List of users who reposted a post
 */
public final class RepostersLoader extends UserPagedFeed {

	private long feedId;

	public RepostersLoader(long feedId) {
		this.feedId = feedId;
	}

	@Override
	public final UserPageResponse loadCached() {
		return null;
	}

	@Override
	public final void fetch(boolean refresh) {
		// A refresh asks for the first page by post id alone; later pages send lastId and true as
		// well.
		if(refresh) {
			new PostRepostersRequest(callback, feedId);
		} else {
			new PostRepostersRequest(callback, feedId, lastId, true);
		}
	}

	@Override
	protected final void updateLastId(List<PriberioUser> list) {
		if (list != null && !list.isEmpty()) {
			lastId = list.get(list.size() - 1).getId();
		}
	}

	@Override
	protected final void logPageLoad(String nextPage) {
		AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.FEED_LOAD_MORE,
				new EventParam("list_name", "post_reposters"),
				new EventParam("view_type", "list"), 
				new EventParam("page_number", nextPage)
				);		
	}

	@Override
	public final void prepare() {
		// Page size comes from the registry's FEEDBACK_REPOSTS_SCREEN entry, or
		// AppConfig.maxPostsPerPage when that entry is missing.
		feedConfig = FeedLoaderRegistry.getInstance().getFeedLoaders().get(FeedType.FEEDBACK_REPOSTS_SCREEN);
		pageSize = feedConfig == null ? AppConfig.maxPostsPerPage : feedConfig.getPageSize();
	}

}

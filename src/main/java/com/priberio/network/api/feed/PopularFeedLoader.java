/*
 * Serves the popular discover posts as a UserFeed. loadCached rebuilds a page from DataManager's
 * stored posts when the discover record's popular timestamp is not stale. fetch asks
 * GetPopularPostsRequest for the list and hands the answer to the inherited callback. prepare sets
 * the page size the feed uses.
 */
package com.priberio.network.api.feed;

import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.base.BaseEntity2;
import com.priberio.config.FeedLoader;
import com.priberio.config.FeedLoaderRegistry;
import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;
import com.priberio.global.AppConfig;
import com.priberio.network.conversation.PostListResponse;
import com.priberio.network.feed.UserFeed;
import com.priberio.network.request.GetPopularPostsRequest;
import com.priberio.scheme.PriberioDiscover;
import com.priberio.scheme.PriberioPost;
import com.priberio.ui.binding.FeedType;

import java.util.List;

/**
 * Feed of popular discover posts. Cached posts come from DataManager; the server sends the whole
 * list at once, so every fetch asks for it again.
 */
public final class PopularFeedLoader extends UserFeed {

	@Override
	public final void fetch(boolean refresh) {
		// The refresh flag is not read, so a refresh and a next page send the same request.
		new GetPopularPostsRequest(callback);
	}

	@Override
	public final PostListResponse loadCached() {
		PostListResponse result = null;
		PriberioDiscover discover = DaoQueries.getInstance().getDiscover();
		// The posts are looked up with the global FeedType, while the staleness check below uses
		// the binding FeedType; both name DISCOVER_POPULAR.
		List<PriberioPost> posts = DataManager.getInstance().getDiscoverPosts(com.priberio.global.feed.FeedType.DISCOVER_POPULAR);
		// The empty check also keeps posts.get(0) below from failing.
		if (posts != null && !posts.isEmpty() && !isStale(discover.getPopularLastModified(), FeedType.DISCOVER_POPULAR)) {
			BaseEntity2.reorderList(posts);
			prefetchPosts(posts);
			// lastId becomes the smaller of the first and last ids: ids 50, 42, 37 give 37, and a
			// single post gives its own id.
			lastId = posts.size() > 1 ? Math.min(posts.get(posts.size() - 1).getId(), posts.get(0).getId()) : posts.get(0).getId();
			result = new PostListResponse(posts);
		}
		return result;
	}

	@Override
	protected final void logPageLoad(String pageNumber) {
		AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.FEED_LOAD_MORE
				, new EventParam("list_name", "discovery_popular")
				, new EventParam("view_type", "grid")
				, new EventParam("page_number", pageNumber)
		);
	}

	@Override
	public final void prepare() {
		feedConfig = (FeedLoader) FeedLoaderRegistry.getInstance().getSecondaryFeedLoaders().get(FeedType.DISCOVER_POPULAR);
		// With no secondary loader registered for DISCOVER_POPULAR, AppConfig.maxPostsPerPage is
		// the page size.
		pageSize = feedConfig == null ? AppConfig.maxPostsPerPage : feedConfig.getPageSize();
	}
}

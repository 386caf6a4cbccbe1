/*
 * Loads the posts of one user, first from the local database and then page by page from the
 * network. loadCached reads the user's stored posts through DataManager when they may be used and
 * are not stale, starts prefetching their lazy fields on another thread, and sets lastId so that
 * the next fetch continues past them. Otherwise it returns null.
 */
package com.priberio.network.feed;

import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.base.BaseEntity2;
import com.priberio.config.FeedLoaderRegistry;
import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;
import com.priberio.global.AppConfig;
import com.priberio.network.conversation.ListResponse;
import com.priberio.network.conversation.PostListResponse;
import com.priberio.network.request.UserPostsRequest;
import com.priberio.scheme.PriberioPost;
import com.priberio.scheme.PriberioUser;
import com.priberio.ui.binding.FeedType;

import java.util.List;

/**
 * List of posts by a user
 * 
 *
 */
public final class UserFeedLoader extends UserFeed {
	private long userId;

	public UserFeedLoader(long userId) {
		this.userId = userId;
	}

	@Override
	public final PostListResponse loadCached() {
		return buildUserFeed();
	}

	/**
	 * Creates a loader that starts with the given post.
	 */
	public UserFeedLoader(long id, PriberioPost priberioPost) {
		this.userId = id;
		// The given post goes into the loader before any page is loaded.
		addItem(priberioPost);
	}

	@Override
	public final void fetch(boolean refresh) {
		if(refresh) {
			new UserPostsRequest(callback, userId);
		} else {
			new UserPostsRequest(callback, userId, lastId, true);
		}
	}

	/**
	 * Synchronized on the loader, so two cache builds cannot set lastId at the same time.
	 */
	private synchronized PostListResponse buildUserFeed() {
		PriberioUser user = DaoQueries.getInstance().getUser(userId);

		PostListResponse page = null;
		// The cache is used only when the user exists, isPostsListInvalidate is true and the posts
		// are not stale. Example: modified at 1000 s, now 1500 s, lifetime 300 s gives an age of
		// 500 > 300, so null is returned.
		if (user != null && user.isPostsListInvalidate() && !isStale(user.getPostsLastModified(), FeedType.USER_FEED)) {
			List<PriberioPost> list = DataManager.getInstance().getUserPosts(user);
			
			// Prefetching runs on its own thread, so this method returns without waiting for it.
			prefetchPosts(list);
			
			if (list != null && !list.isEmpty()) {
				BaseEntity2.reorderList(list);
				// The cursor is the smaller id of the two ends of the list
				if (list.size() > 1) {
					// The smaller id of the two ends becomes the cursor, whichever order
					// reorderList leaves; ids 12, 20 give 12.
					lastId = Math.min(list.get(list.size() - 1).getId().longValue(), list.get(0).getId().longValue());
				} else {
					lastId = list.get(0).getId();
				}
				page = new PostListResponse(list);
			}
		}
		return page;
	}

	@Override
	protected final void logPageLoad(String nextPage) {
		// The view type is whatever layout name switcher reports, not a fixed string.
		AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.FEED_LOAD_MORE,
				new EventParam("list_name", "user_feed"),
				new EventParam("view_type", switcher.getLayoutName()), 
				new EventParam("page_number", nextPage)
				);		
	}

	@Override
	public final void prepare() {
		// Page size comes from the secondary registry's USER_FEED entry, or
		// AppConfig.maxPostsPerPage when that entry is missing.
		feedConfig = FeedLoaderRegistry.getInstance().getSecondaryFeedLoaders().get(FeedType.USER_FEED);
		pageSize = feedConfig == null ? AppConfig.maxPostsPerPage : feedConfig.getPageSize();
	}
}

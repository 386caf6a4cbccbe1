/*
 * Serves one post's comments as a CommentFeed. loadCached answers with the comments stored on the
 * post in the database unless setRefreshRequired(true) was called. fetch requests the first page
 * on refresh, and the page after lastId otherwise. prepare takes the page size from the comments
 * screen's registered loader.
 */
package com.priberio.network.feed;

import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.config.FeedLoaderRegistry;
import com.priberio.database.DaoQueries;
import com.priberio.global.AppConfig;
import com.priberio.network.conversation.CommentListResponse;
import com.priberio.network.request.GetPostCommentsRequest;
import com.priberio.scheme.PriberioComment;
import com.priberio.scheme.PriberioPost;
import com.priberio.ui.binding.FeedType;

import java.util.List;

/**
 * The comments of one post. Until a refresh is required, the comments stored with the post answer
 * first.
 */
public final class CommentCollection extends CommentFeed {

	private final long postId;
	/**
	 * While this is true, loadCached returns null, so the stored comments are skipped; it stays
	 * set until setRefreshRequired(false).
	 */
	private boolean refreshRequired;

	public CommentCollection(long postId) {
		this.postId = postId;
	}

	public final long getPostId() {
		return postId;
	}

	public final void setRefreshRequired(boolean refreshRequired) {
		this.refreshRequired = refreshRequired;
	}

	@Override
	public final void fetch(boolean refresh) {
		if (refresh) {
			new GetPostCommentsRequest(callback, postId);
		} else {
			// Without a refresh, the request continues from lastId, the cursor the base feed
			// keeps.
			new GetPostCommentsRequest(callback, postId, lastId, true);
		}
	}

	@Override
	public final CommentListResponse loadCached() {
		if (refreshRequired) {
			return null;
		}
		PriberioPost post = DaoQueries.getInstance().getPost(postId);
		List<PriberioComment> comments = post == null ? null : post.getPostToComments();
		// A post missing from the database, or one with no comments, gives null rather than an
		// empty answer.
		return comments == null || comments.isEmpty() ? null : new CommentListResponse(comments);
	}

	@Override
	protected final void logPageLoad(String pageNumber) {
		AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.FEED_LOAD_MORE,
				new EventParam("list_name", "post_comments"),
				new EventParam("view_type", "list"),
				new EventParam("page_number", pageNumber));
	}

	@Override
	public final void prepare() {
		feedConfig = FeedLoaderRegistry.getInstance().getFeedLoaders().get(FeedType.FEEDBACK_COMMENTS_SCREEN);
		// With no loader registered for FEEDBACK_COMMENTS_SCREEN, AppConfig.maxPostsPerPage is the
		// page size.
		pageSize = feedConfig == null ? AppConfig.maxPostsPerPage : feedConfig.getPageSize();
	}
}

/*
 * Fetches a page of a post's comments from post/{id}/comments with PagedRequest paging; the
 * FEEDBACK_COMMENTS_SCREEN loader sets the page size, and forward pages also send new_only=1. A
 * success reply is parsed into comments. A failure reply gives a CommentListResponse carrying the
 * payload's userInfo message. In both cases, a forward page with a nonzero numNewPosts raises the
 * stored post's comment count by that number and saves the post through PostSync. On a null
 * response the result is null. On an exception it is null or whatever response was built before
 * the exception, and the exception is logged.
 */
package com.priberio.network.request;

import com.priberio.config.FeedLoaderRegistry;
import com.priberio.database.DaoQueries;
import com.priberio.sync.PostSync;
import com.priberio.global.AppConfig;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.conversation.CommentListResponse;
import com.priberio.parser.CommentListParser;
import com.priberio.scheme.PriberioPost;

import org.json.JSONArray;

/**
 * Network class to get post comment data
 */
@SuppressWarnings("rawtypes")
public final class GetPostCommentsRequest extends PagedRequest {

	/**
	 * Handed to CommentListParser; it is -1 unless the post-only constructor sets it to the post
	 * id.
	 */
	private long lastCommentId = -1;

	public GetPostCommentsRequest(Callback callback, long postId) {
		super(callback, postId);
		// With no page given, the post id itself is used as lastCommentId.
		this.lastCommentId = postId;
	}

	/** A page of the post's comments next to comment pageId (see PagedRequest.applyPaging). */
	public GetPostCommentsRequest(Callback callback, long postId, long pageId, boolean isNext) {
		super(callback, postId, pageId, isNext);
	}

	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "post/" + this.sinceId + "/comments";
	}

	@Override
	protected final int pageSize() {
		this.feedLoader = FeedLoaderRegistry.getInstance().getFeedLoaders().get(com.priberio.ui.binding.FeedType.FEEDBACK_COMMENTS_SCREEN);
		if (this.feedLoader != null) {
			return this.feedLoader.getPageSize();
		}
		return AppConfig.maxPostsPerPage;
	}

	@Override
	protected final void applyPaging(long sinceId, long maxId, boolean isNext) {
		super.applyPaging(sinceId, maxId, isNext);
		// Checked after super.applyPaging runs, so backward pages do not send new_only here.
		if (!this.isBackward) {
			this.params.put("new_only", "1");
		}
	}
	
	@Override
	public ParsedResponse parseResponse(JsonObjectWrapper response) {
		return parse(response);
	}

	private CommentListResponse parse(JsonObjectWrapper response) {
		CommentListResponse commentsResponse = null;
		if (response != null) {
			try {
				// On success payload is the array of comments; on failure it is an object carrying
				// the message.
				if (response.getBoolean("success")) {
					final JSONArray commentArr = response.getArray("payload");
					commentsResponse = new CommentListResponse(CommentListParser.parseComments(commentArr, this.lastCommentId));
				} else {
					final JsonObjectWrapper payload = response.getObject("payload");
					String message = payload.optString("userInfo");
					commentsResponse = new CommentListResponse(message);
				}
				// update post comment count
				final int numNewComments = response.optInt("numNewPosts");
				// For example, a post stored with 10 comments and numNewPosts 3 on a forward page
				// is saved with 13; backward pages and a count of 0 leave it unchanged.
				if (!this.isBackward && numNewComments != 0) {
					DaoQueries.getInstance();
					// sinceId holds the post id here, as it does in getUrl.
					PriberioPost post = DaoQueries.getPost(this.sinceId);
					if (post != null) {
						post.setCommentsCount(post.getCommentsCount() + numNewComments);
						new PostSync().insertOne( post, "updating " + post.getClass().getCanonicalName() + " after requesting it's relation" );
					}
				}
			} catch (final Exception e) {
				ErrorLogger.logError("GetPostCommentsRequest", "post comments parsing failed: " + e.getMessage());
			}
		}
		return commentsResponse;
	}
}

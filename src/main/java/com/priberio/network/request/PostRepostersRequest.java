/*
 * Loads the users who reposted a post, page by page. On forward loads it adds the server's count
 * of new reposters to the post's stored reposter count. The constructor sets the paging mode, the
 * post id and the page size, then sends the request. parseReposters returns a UserPageResponse
 * and, as a side effect, may save the changed post through PostSync.
 */
package com.priberio.network.request;

import com.priberio.config.FeedLoaderRegistry;
import com.priberio.database.DaoQueries;
import com.priberio.sync.PostSync;
import com.priberio.global.AppConfig;
import com.priberio.global.FeedPageKey;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.conversation.UserPageResponse;
import com.priberio.parser.UserParser;
import com.priberio.scheme.PriberioPost;
import com.priberio.scheme.PriberioUser;

import java.util.List;

import org.json.JSONArray;

/**
 * 
 * Return a list of users (reposters) on feed post.
 *
 */
public final class PostRepostersRequest extends NetworkRequest {
	private long postId;
	/**
	 * This is false for older-page loads, so paging backwards never touches the stored reposter
	 * count.
	 */
	private boolean updatesPostCount;

	/**
	 * Get post reposters.
	 */
    public PostRepostersRequest(Callback<UserPageResponse> callback, long id) {
        this(callback, id, -1, false);
    }

    /**
     * The two-argument constructor passes sinceId -1 and older false, which means the first page
     * with no paging parameter.
     */
    public PostRepostersRequest(Callback<UserPageResponse> callback, long id, long sinceId, boolean older) {
		super(callback);
		this.postId = id;
		this.updatesPostCount = !older;
		
		// Older pages send lowest_id. Newer pages with a known id send new_only=1 plus
		// heighest_id. When sinceId is -1 and older is false, neither is sent.
		if (older) {
			params.add("lowest_id", String.valueOf(sinceId));
		} else if (sinceId != -1) {
			params.add("new_only", "1");
			params.add("heighest_id", String.valueOf(sinceId));
		}

		params.add("id", String.valueOf(id));
		// The page size is taken from the FEEDBACK_REPOSTS_SCREEN loader when it exists, and from
		// AppConfig.maxPostsPerPage when it doesn't.
		feedLoader = FeedLoaderRegistry.getInstance().getFeedLoaders().get(com.priberio.ui.binding.FeedType.FEEDBACK_REPOSTS_SCREEN);
		params.add("max_per_page", String.valueOf((feedLoader != null) ? feedLoader.getPageSize() :
					AppConfig.maxPostsPerPage));
		
		execute();
	}

	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "post/" + postId + "/reposters";
	}
	
	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper response) {
		return parseReposters(response);
	}

	private UserPageResponse parseReposters(JsonObjectWrapper response) {
		UserPageResponse result = null;
		if (response != null) {
			try {
				JSONArray array = response.getArray("payload");
				FeedPageKey feedPageKey = new FeedPageKey(com.priberio.global.feed.FeedType.POST);
				List<PriberioUser> priberioUsers = UserParser.parseUsers(array, feedPageKey);
				
				result = new UserPageResponse(priberioUsers);
				
		        // update post reposters count on post object if new reposters exist
	            boolean updatePostRepostersCount = updatesPostCount;
		        // A missing numNewPosts reads as 0, which leaves the post alone.
		        int numOfNewReposters = response.optInt("numNewPosts");
		        
		        if (updatePostRepostersCount && numOfNewReposters != 0) {
		            // Only a post already in the local database is updated. For example, 7
		            // reposters plus 2 new ones are stored as 9.
		            PriberioPost post = DaoQueries.getInstance().getPost(postId);
		            if (post != null) {
		            	post.setRepostersCount(post.getRepostersCount() + numOfNewReposters);
		            	PostSync pss = new PostSync();
		                pss.insertOne(post, "updating " + post.getClass().getCanonicalName() + " after requesting it's relation");
		            }
		        }
			} catch (Exception e) {
				// A result built before the failure is kept and returned, so the callback can get
				// users even when the count update failed.
				ErrorLogger.logError("GetPostRepostersRequest", "post reposters parsing failed: " + e.getMessage());
			}
		}
		return result;
	}
	
	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.GET;
	}
}

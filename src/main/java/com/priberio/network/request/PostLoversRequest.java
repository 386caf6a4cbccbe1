/*
 * Loads the users who loved a post, page by page. When paging forward, it also raises the post's
 * stored love count by the number of new lovers the server reports. The constructor picks the
 * paging mode, adds the post id and page size, then sends the request. parseLovers builds the
 * UserPageResponse and, as a side effect, saves the updated post through PostSync.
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
 * Return a list of users (lovers) on feed post.
 *
 */
public final class PostLoversRequest extends NetworkRequest {
	private long postId;
	/**
	 * This is true only for requests that are not loading older pages, and only such requests may
	 * change the stored love count.
	 */
	private boolean updatesPostCount;
	
	/**
	 * Get post lovers.
	 */
    public PostLoversRequest(Callback<UserPageResponse> callback, long id) {
        this(callback, id, -1, false);
    }
    
    /**
     * A sinceId of -1 with older false asks for the first page, which is what the two-argument
     * constructor passes.
     */
    public PostLoversRequest(Callback<UserPageResponse> callback, long id, long sinceId, boolean older) {
		super(callback);
		this.postId = id;
		this.updatesPostCount = !older;
		
		// There are three modes. Older sends lowest_id. A newer request with a known id sends
		// new_only=1 and heighest_id, so sinceId 500 sends heighest_id=500. Otherwise no paging
		// parameter is sent.
		if (older) {
			params.add("lowest_id", String.valueOf(sinceId));
		} else if (sinceId != -1) {
			params.add("new_only", "1");
			params.add("heighest_id", String.valueOf(sinceId));
		}

		params.add("id", String.valueOf(id));
		// The page size comes from the POSTS_LOVERS loader if one is registered, and from
		// AppConfig.maxPostsPerPage if not.
		feedLoader = FeedLoaderRegistry.getInstance().getFeedLoaders().get(com.priberio.ui.binding.FeedType.POSTS_LOVERS);
		params.add("max_per_page", String.valueOf((feedLoader != null) ? feedLoader.getPageSize() :
					AppConfig.maxPostsPerPage));
		
		execute();
	}

	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "post/" + postId + "/loves";
	}
	
	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper response) {
		return parseLovers(response);
	}

	private UserPageResponse parseLovers(JsonObjectWrapper response) {
		UserPageResponse result = null;
		if (response != null) {
			try {
				JSONArray array = response.getArray("payload");
				FeedPageKey feedPageKey = new FeedPageKey(com.priberio.global.feed.FeedType.POST);
				List<PriberioUser> priberioUsers = UserParser.parseUsers(array, feedPageKey);
				
				result = new UserPageResponse(priberioUsers);
				
		        // update post lovers count on post object if new lovers exist
	            boolean updatePostLoversCount = updatesPostCount;
		        // optInt gives 0 when numNewPosts is absent, and 0 skips the count update below.
		        int numOfNewLovers = response.optInt("numNewPosts");
		        
		        if (updatePostLoversCount && numOfNewLovers != 0) {
		            // The post is read from the local database, so a post that isn't stored
		            // locally is left untouched. For example, a love count of 10 with numNewPosts
		            // 3 is saved as 13.
		            PriberioPost post = DaoQueries.getInstance().getPost(postId);
		            if (post != null) {
		            	post.setLovesCount(post.getLovesCount() + numOfNewLovers);
		            	PostSync pss = new PostSync();
		                pss.insertOne(post, "updating " + post.getClass().getCanonicalName() + " after requesting it's relation");
		            }
		        }
			} catch (Exception e) {
				// If the failure comes after result was built, for example during the database
				// update, that result is still returned. An earlier failure returns null.
				ErrorLogger.logError("GetPostLoversRequest", "post lovers parsing failed: " + e.getMessage());
			}
		}
		return result;
	}
	
	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.GET;
	}
}

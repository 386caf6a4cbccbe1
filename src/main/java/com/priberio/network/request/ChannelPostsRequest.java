package com.priberio.network.request;

import com.priberio.config.FeedLoaderRegistry;
import com.priberio.global.AppConfig;
import com.priberio.global.FeedPageKey;
import com.priberio.global.feed.FeedType;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.conversation.PostListResponse;
import com.priberio.parser.PostParser;

import org.json.JSONArray;

/**
 * Make an API call to get the most recent posts of the given channel
 */
public final class ChannelPostsRequest extends PagedRequest {

	public ChannelPostsRequest(Callback responseCallback, long channelId) {
		super(responseCallback, channelId);
	}

	public ChannelPostsRequest(Callback responseCallback, long channelId, long existingPostsCount, boolean isAtFirstPage) {
		super(responseCallback, channelId, existingPostsCount, isAtFirstPage);
	}

	@Override
	public final String getUrl() {
		// sinceId is used as the channel ID in the path, and the feed keys built in parsing use
		// the same value.
		return ServerConfig.apiBaseUrl + "channel/" + sinceId + "/posts";
	}

	@Override
	protected final int pageSize() {
		// This also stores the loader in feedLoader. It falls back to
		// AppConfig.maxPostsPerPage when no CHANNEL_FEED loader is registered.
		feedLoader = FeedLoaderRegistry.getInstance().getSecondaryFeedLoaders().get(com.priberio.ui.binding.FeedType.CHANNEL_FEED);
		return feedLoader != null ? feedLoader.getPageSize() : AppConfig.maxPostsPerPage;
	}

	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper response) {
		return parseChannelPosts(response);
	}

	/**
	 * Parses the response JSON from API server after fetching the channel's posts
	 * 
	 * @return {@link PostListResponse} including the posts, or null if error occurred
	 */
	private PostListResponse parseChannelPosts(JsonObjectWrapper result) {
		if (result == null) {
			return null;
		}

		PostListResponse postList = null;
		try {
			JSONArray jsonPosts = result.getArray("payload");
			int newPostsCount = result.optInt("numNewPosts");

			// Only the first page is tied to the channel feed page and given the new-post count.
			// Later pages get a NONE key and 0. Either way, pageNumber is then set to the new-post
			// count, not to a page index.
			if (!isBackward) {
				// create feed page from the new content for this channel from server
				pageKey = new FeedPageKey(FeedType.CHANNEL, sinceId);
				postList = (new PostListResponse(PostParser.parsePosts(jsonPosts, pageKey, newPostsCount, false)));
			} else {
				// parse posts without a feed page
				pageKey = new FeedPageKey(FeedType.NONE, sinceId);
				postList = (new PostListResponse(PostParser.parsePosts(jsonPosts, pageKey, 0, false)));
			}
			// set pageNumber to hold the number of new posts found in this page
			postList.setPageNumber(newPostsCount);
		} catch (Exception e) {
			// If parsing throws, postList stays null and null is returned.
			ErrorLogger.logError("GetChannelPostsRequest", "Channels parsing failed: " + e.getMessage());
		}
		return postList;
	}
}

/*
 * Fetches a page of posts for a venue from venue/{id}/posts with PagedRequest paging; the
 * PLACE_FEED secondary loader sets the page size. The place id is passed to PagedRequest, and
 * getUrl and the page keys read it back from sinceId. The payload array is parsed into a
 * PostListResponse whose page number is numNewPosts. A null response or any exception yields null
 * after logging.
 */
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

@SuppressWarnings("rawtypes")
public final class GetPlacePostsRequest extends PagedRequest {

	public GetPlacePostsRequest(Callback callback, long placeId) {
		// placeId goes into the superclass's sinceId, which getUrl reads as the venue id.
		super(callback, placeId);
	}

	public GetPlacePostsRequest(Callback callback, long placeId, long latestPostedId, boolean isNext) {
		// latestPostedId and isNext are handed on for paging.
		super(callback, placeId, latestPostedId, isNext);
	}

	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "venue/" + this.sinceId + "/posts";
	}

	@Override
	protected final int pageSize() {
		// Also stores the PLACE_FEED loader in feedLoader.
		this.feedLoader = FeedLoaderRegistry.getInstance().getSecondaryFeedLoaders().get(com.priberio.ui.binding.FeedType.PLACE_FEED);
		if (this.feedLoader != null) {
			return this.feedLoader.getPageSize();
		}
		return AppConfig.maxPostsPerPage;
	}

	private PostListResponse parse(JsonObjectWrapper response) {
		PostListResponse postsResponse = null;
		if (response != null) {
			try {
				final JSONArray postArr = response.getArray("payload");
				final int postsCount = response.optInt("numNewPosts");
				// Forward pages are keyed as PLACE with the new post count. Older pages are keyed
				// as NONE with count 0. Both also overwrite pageKey.
				if (!this.isBackward) {
					this.pageKey = new FeedPageKey(FeedType.PLACE, this.sinceId);
					postsResponse = new PostListResponse(PostParser.parsePosts(postArr, this.pageKey, postsCount, false));
				} else {
					this.pageKey = new FeedPageKey(FeedType.NONE, this.sinceId);
					postsResponse = new PostListResponse(PostParser.parsePosts(postArr, this.pageKey, 0, false));
				}
				// Set in both branches, so an older page also reports the server's numNewPosts.
				// For example, with numNewPosts 5 on an older page, parsePosts gets 0 but the page
				// number is 5.
				postsResponse.setPageNumber(response.optInt("numNewPosts"));
			} catch (final Exception e) {
				ErrorLogger.logError("GetCityPostsRequest", "Place posts parsing failed: " + e.getMessage());
			}
		}
		return postsResponse;
	}

	@Override
	public ParsedResponse parseResponse(JsonObjectWrapper response) {
		return parse(response);
	}
}

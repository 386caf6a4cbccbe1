/*
 * Turns a JSON array from the server into PriberioPost objects, keeping only entries whose mbClass
 * is "Post" in any letter case, while the PriberioPost constructor fills shared lists with related
 * entities. When at least one post results, a background thread writes those entities through
 * EntityBatchWriter. Then, if a feed page key was given, it stores the posts in the cache for that
 * feed type and tells the feed listener. parsePost reuses this path for one object with no key, so
 * it saves entities but updates no feed.
 */
package com.priberio.parser;

import com.priberio.conversation.controller.FetchingManager;
import com.priberio.database.DataManager;
import com.priberio.database.MeDataManager;
import com.priberio.global.FeedPageKey;
import com.priberio.global.feed.FeedType;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.scheme.PriberioPost;
import com.priberio.ui.SafeRunnable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** A parser class. Convert JSON into Objects **/
public final class PostParser {

	// ================= Static Public Methods =================
	
	/** Parses a single post JSON object into a post, or null if it could not be parsed.*/
	public static PriberioPost parsePost(JsonObjectWrapper jsonObj){
		// Wrapping the single object in a one-element array lets it go through parsePosts; a
		// non-Post object or a failed parse yields null.
		JSONArray o = new JSONArray();
		o.put(jsonObj.getJsonObject());
		List<PriberioPost> posts = parsePosts(o, null, 0,false);
		return (posts != null && !posts.isEmpty()) ? posts.get(0) : null;
	}
	
	/** Parses a JSON array into a list of posts. Starts a thread that 
	 * saves the posts. */
	public static List<PriberioPost> parsePosts(JSONArray array, final FeedPageKey feedPageKey, final int getDirection, final boolean resetOnServerDataReceive){
		// The PriberioPost constructor fills these lists as it parses. They are handed to the save
		// thread, so they must be final.
		final List usersToSave = new ArrayList();
		final List channelsToSave = new ArrayList();
		final List postsToSave = new ArrayList();
		final List commentsToSave = new ArrayList();
		final List summariesToSave = new ArrayList();
		final List placesToSave = new ArrayList();
		final List photoSetsToSave = new ArrayList();
		final List namesToSave = new ArrayList();
		final List logosToSave = new ArrayList();
		final List leaderboardsToSave = new ArrayList();
		final List hashTagsToSave = new ArrayList();
		final List extraDatasToSave = new ArrayList();
		final List otherEntitiesToSave = new ArrayList();
		List<PriberioPost> posts = null;
		try{
			int size = array.length();
			posts = new ArrayList<PriberioPost>(size);
			JSONObject jObject;
			JsonObjectWrapper jsonObjectWrapper;
			
			// A non-object element makes getJSONObject throw, and the outer catch turns that into
			// a null result for the whole array; a null array fails the same way at length().
			for (int i = 0; i < size; i++){
				jObject = array.getJSONObject(i);
				String mbClass = jObject.optString("mbClass");
				boolean isPost = false;
				// Entries of other classes are skipped silently; for example, mbClass values
				// "post", "Comment" and "POST" yield two posts.
				isPost = ("Post".equalsIgnoreCase(mbClass));
				if (isPost){
					jsonObjectWrapper = new JsonObjectWrapper(jObject);
					PriberioPost post = null;					
					try{
						post = new PriberioPost(jsonObjectWrapper, usersToSave, commentsToSave, postsToSave, channelsToSave, placesToSave, logosToSave,leaderboardsToSave, hashTagsToSave, namesToSave, summariesToSave, photoSetsToSave, extraDatasToSave,otherEntitiesToSave);
					}
					catch (Exception e) {
						// A post whose constructor throws is dropped alone, but any entities it
						// had already added to the lists remain and are saved with the rest.
						continue;
					}
					posts.add(post);
				}
			}
		}
		catch (Exception e) {
			posts = null;
			ErrorLogger.logError("PriberioPostParser", "Error parsing list of Posts : " + e.getMessage());
		}
		// insert parsed entities into local data base
		if (posts != null && !posts.isEmpty()){
			final List<PriberioPost> mPosts = posts;
			Thread parsingThread = new Thread(new SafeRunnable() {
				
				public void safeRun() {
					// Entities are written before any feed cache is touched, so the caches change
					// only after the batch insert returns.
					EntityBatchWriter.insertEntities(usersToSave, commentsToSave, postsToSave, channelsToSave, placesToSave, logosToSave, leaderboardsToSave, hashTagsToSave, mPosts, null, null, namesToSave, null, summariesToSave, photoSetsToSave, null, extraDatasToSave, otherEntitiesToSave);
					if (feedPageKey != null){
						if (feedPageKey.getFeedType() == FeedType.CHANNEL) {
							DataManager.getInstance().setChannelPosts(feedPageKey.getOffset(), mPosts);
							FetchingManager.getInstance().feedListener.onFeedChanged(getDirection,com.priberio.ui.binding.FeedType.CHANNEL_FEED, resetOnServerDataReceive);
						}
						else if (feedPageKey.getFeedType() == FeedType.DISCOVER_LIVE){
							// Discover feeds are cleared, then refilled, so each page replaces the
							// cached list rather than appending to it; the popular feed is stored
							// without a listener call.
							DataManager.getInstance().clearDiscoverPosts(FeedType.DISCOVER_LIVE);
							DataManager.getInstance().setDiscoverPosts(mPosts, FeedType.DISCOVER_LIVE);
							FetchingManager.getInstance().feedListener.onFeedChanged(getDirection,com.priberio.ui.binding.FeedType.DISCOVER_LIVE, resetOnServerDataReceive);
						}
						else if (feedPageKey.getFeedType() == FeedType.DISCOVER_POPULAR){
							DataManager.getInstance().clearDiscoverPosts(FeedType.DISCOVER_POPULAR);
							DataManager.getInstance().setDiscoverPosts(mPosts, FeedType.DISCOVER_POPULAR);
						}
						else if (feedPageKey.getFeedType() == FeedType.ME_POSTS || feedPageKey.getFeedType() == FeedType.ME_FAVORITES){		
							// Both Me lists are replaced the same way, yet only ME_POSTS notifies
							// the listener; ME_FAVORITES is updated silently.
							MeDataManager.getInstance().clearMeList(feedPageKey.getFeedType());
							MeDataManager.getInstance().addPostsToMe(mPosts, feedPageKey.getFeedType());					
							if (feedPageKey.getFeedType() == FeedType.ME_POSTS){
								FetchingManager.getInstance().feedListener.onFeedChanged(getDirection,com.priberio.ui.binding.FeedType.ME_POSTS, resetOnServerDataReceive);
							}
						}
						else if (feedPageKey.getFeedType() == FeedType.PLACE) {
							// Channel, place, city and user feeds store posts under the page
							// offset from the key, without clearing first.
							DataManager.getInstance().setPlacePosts(mPosts, feedPageKey.getOffset());	
							FetchingManager.getInstance().feedListener.onFeedChanged(getDirection,com.priberio.ui.binding.FeedType.PLACE_FEED, resetOnServerDataReceive);
						}
						else if (feedPageKey.getFeedType() == FeedType.CITY) {
							DataManager.getInstance().setCityPosts(mPosts, feedPageKey.getOffset());	
							FetchingManager.getInstance().feedListener.onFeedChanged(getDirection,com.priberio.ui.binding.FeedType.CITY_FEED, resetOnServerDataReceive);
						}
						else if (feedPageKey.getFeedType() == FeedType.USER) {
							DataManager.getInstance().setUserPosts(feedPageKey.getOffset(), mPosts);
							FetchingManager.getInstance().feedListener.onFeedChanged(getDirection,com.priberio.ui.binding.FeedType.USER_FEED, resetOnServerDataReceive);
						}
					}
				}
			});
			parsingThread.start();
		}
		return posts;
	}

}

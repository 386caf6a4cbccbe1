package com.priberio.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.priberio.exception.NetworkException;
import com.priberio.request.GetComments;
import com.priberio.request.GetFollowedChannels;
import com.priberio.request.GetMedia;
import com.priberio.request.GetMostActiveUsers;
import com.priberio.request.list.GetAroundMeList;
import com.priberio.request.list.GetChannelDetails;
import com.priberio.request.list.GetChannelList;
import com.priberio.request.list.GetChannelNearMeList;
import com.priberio.request.list.GetFavoritesList;
import com.priberio.request.list.GetFeaturedMedias;
import com.priberio.request.list.GetFeedList;
import com.priberio.request.list.GetFollowedUsersMedias;
import com.priberio.request.list.GetLiveList;
import com.priberio.request.list.GetPopularMedias;
import com.priberio.request.list.GetSearchListOfMedia;
import com.priberio.request.list.GetUserList;
import com.priberio.session.UserSession;
import com.priberio.userdetails.UserDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Singleton class holding references to global data (such as descriptors objects for medias/channels/users hash lists)
 * 
 */
public class Data {  
		
	/**
	 * These keys name the preferences file and its entries. Renaming them makes a previously saved
	 * notification unreadable.
	 */
	private static final String SHARED_PREFERENCES_LATEST_NOTIFICATION_FILENAME = "latest_notification";
	private static final String NOTIFICATION_ENTITY = "notification_entity";
	private static final String NOTIFICATION_ID = "notification_id";
	private static final String NOTIFICATION_TEXT = "notification_text";
	private static Data INSTANCE=null;
	private List<Media> listOfFeaturedMedias;
	private List<Media> listOfPopularMedias;

	/* media registry that holds all Medias that are currently in use by the app */
	private HashMap<Long, Media> mediaRegistry;

	/* channel registry that holds all Channels that are currently in use by the app */
	private HashMap<Long, Channel> channelRegistry;

	/* user registry that holds all Users that are currently in use by the app */
	private HashMap<Long, User> userRegistry;
	
	/* place registry that holds Places by their ID */
	private HashMap<Long, Place> placeRegistry;

	/* the most recent push notification */
	private Notification latestPushNotification;

	/* Search Medias:
	 * current active list of Medias of SearchMediasList, which hold 
	 * the last set of searched media list*/
	private SearchMediasList searchMediasList;

	/* Live List:
	 * current active list of Medias of LiveList, which hold 
	 * the last set of packages for LiveList */
	private LiveList liveList;

	/* Feed List:
	 * current active list of Medias of FeedList, which hold 
	 * the last set of packages for FeedList */ 
	private FeedList feedList;

	/* Favorites List:
	 * current active list of Medias of FavoritesList, which hold 
	 * the last set of packages for FavoritesList */ 
	private FavoritesList favoritesList;

	/* AroundMe List:
	 * current active list of Medias of AroundMeList, which hold 
	 * the last set of packages for AroundMeList */
	private AroundMeList aroundMeList;

	/* Followed Users List:
	 * current active list of Medias of FollowedUsersList, which hold 
	 * the last set of packages for FollowedUsersList */
	private FollowedUsersList followedUsersList;
	
	/* followed channels list by current logged in user*/
	private FollowedChannels followedChannels;
	
	/* ID of the media of a clicked push notification */
	private long notificationMediaId;
	
	/* List of channels that are part of the upload screen */
	private List<ChannelItemInUploadScreen> channelsUploadScreen;
	
	/* List of places that are part of the upload screen */
	private List<FourSquarePlace> placesUploadScreen;
	
	/* Channel Near me list:
	 * current active list of Medias of Channel near me media list */
	private ChannelNearMeList channelNearMeList;

	/**
	 * Used for every request and for SharedPreferences for the lifetime of the singleton.
	 */
	private Context context;

	private Data(Context context) {
		this.context = context;
		mediaRegistry = new HashMap<Long, Media>();
		channelRegistry = new HashMap<Long, Channel>();
		userRegistry = new HashMap<Long, User>();
		placeRegistry = new HashMap<Long, Place>();
	}
	
	/**
	 * Only the context from the first call is kept, and later arguments are ignored. The
	 * check-then-create is not synchronized.
	 */
	public static Data getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new Data(context);
		}
		return INSTANCE;
	}

	/**
	 * clear all cache of user data including all users, channels, medias, and tabs.
	 */
	public void clear() {
		// placeRegistry, the popular and featured lists, followed channels and the latest
		// notification are not cleared here.
		mediaRegistry.clear();
		channelRegistry.clear();
		userRegistry.clear();
		liveList = null;
		feedList = null;
		favoritesList = null;
		aroundMeList = null;
		followedUsersList = null;
		channelsUploadScreen = null;
		placesUploadScreen = null;
		channelNearMeList = null;
		searchMediasList = null;
		
		// Only a hint, which the collector may ignore.
		System.gc();
	}
	
	/**
	 * Read by getMediaList for code 10.
	 */
	public void setNotificationMediaId(long notificationMediaId) {
		this.notificationMediaId = notificationMediaId;
	}
	
/**
 * Searches medias by keyword and keeps the result as the current search list.
 * @param keyword
 * @return the search list, or null if nothing was found
 */
	public SearchMediasList getSearchMedias(String keyword) {
	
		GetSearchListOfMedia getSearchMediaInstance = new GetSearchListOfMedia(context, keyword);
	
		// A null or empty result returns null and leaves the previous searchMediasList in place.
		if(getSearchMediaInstance.getListOfMedia() != null && !getSearchMediaInstance.getListOfMedia().isEmpty()){
			searchMediasList = new SearchMediasList();
			searchMediasList.setListOfMedia(proceedMediaList(getSearchMediaInstance.getListOfMedia()));
			searchMediasList.setMaxNumberOfMedia(getSearchMediaInstance.getMaxNumberOfMedia());
			return searchMediasList;
		}
		return null;
	}
	
	/**
	 * Get a Channel with its medias list. Without refresh the data is taken from the cache.
	 * 
	 * @param ID			ID of channel to be returned.
	 * @param toRefresh		Indicates whether the channel's medias list must be refreshed
	 * @return				The Channel instance which has media, or null if the channel wasn't cached with media.
	 * @throws NetworkException 
	 */
	public Channel getChannelWithMedia(long ID, boolean toRefresh) throws NetworkException {
		Channel result = null;
		if (toRefresh) {
			// An uncached channel is loaded first, so a failed details request reaches the caller
			// as NetworkException.
			if (channelRegistry.get(ID) == null) {
				getChannelWithDetails(ID, Channel.Type.REGULAR);
			}
			GetChannelList getChannelInstance = new GetChannelList(context, getChannelBasic(ID));
			channelRegistry.get(ID).setListOfMedia(proceedMediaList(getChannelInstance.getListOfMedia()));
			channelRegistry.get(ID).setMaxNumberOfMedia(getChannelInstance.getMaxNumberOfMedia());
			result = channelRegistry.get(ID);
		} else if (channelRegistry.containsKey(ID) && channelRegistry.get(ID).getListOfMedia() != null) {
			result = channelRegistry.get(ID);
		}
		
		return result;
	}
	
	/**
	 * Get the next page of media and their and the channel details
	 * @param ID
	 *            The Channel Instance ID
	 * @param pageNum
	 *            The page number 
	 * @return The Channel with media list
	 * @throws NetworkException 
	 */
	public Channel getChannelWithMedia(long ID, int pageNum) throws NetworkException {
		GetChannelList getChannelInstance = new GetChannelList(context, getChannelBasic(ID), pageNum);
		// Same precondition as the refresh overload: the channel must be in the registry after
		// getChannelBasic. The page is appended to the existing list.
		channelRegistry.get(ID).addPageToMediaList(proceedMediaList(getChannelInstance.getListOfMedia()));
		channelRegistry.get(ID).setMaxNumberOfMedia(getChannelInstance.getMaxNumberOfMedia());
		return channelRegistry.get(ID);
	}
	
	/**
	 * Tries to get a Channel with only basic information taken from Data cache. If the Channel
	 * isn't in the cache, its details are requested from the server and cached.
	 * 
	 * @param ID
	 * @return					A Channel taken from Data cache, or null if it couldn't be loaded.
	 */
	public Channel getChannelBasic(long ID) {
		// A failed details request is swallowed, so callers get null rather than an exception, and
		// the next call retries the request.
		if (channelRegistry.get(ID) == null) {
			GetChannelDetails getChannelDetailsInstance = new GetChannelDetails(context, ID, Channel.Type.REGULAR);
			try {
				proceed(getChannelDetailsInstance.getChannel());
			} catch (NetworkException ne) {
				/* ignored - the channel just stays uncached */
			}
		}
		
		return channelRegistry.get(ID);
	}
	
	/**
	 * Get channel along with basic and extended information
	 * @param channelId
	 * @param channelType
	 * @return
	 * @throws NetworkException 
	 */
	public Channel getChannelWithDetails(long channelId, Channel.Type channelType) throws NetworkException {
		GetChannelDetails getChannelDetailsInstance = new GetChannelDetails(context, channelId, channelType);
		// proceed merges into any cached channel, so the returned object is the registry's
		// instance, not necessarily the one just received.
		proceed(getChannelDetailsInstance.getChannel());
		return channelRegistry.get(channelId);
	}
	
	
	
	/**
	 * 
	 * @param channelId
	 * @param longitude
	 * @param latitude
	 * @return
	 * @throws NetworkException 
	 */
	public ChannelNearMeList getChannelNearMeList(long channelId, String longitude, String latitude) throws NetworkException {
	
		GetChannelNearMeList getChannelNearMeListInstance = new GetChannelNearMeList(context, getChannelBasic(channelId), longitude, latitude);
		// The channel ID and coordinates are stored so getChannelNearMeList(pageNum) can repeat
		// the same query for later pages.
		channelNearMeList= new ChannelNearMeList(channelId, longitude, latitude);
		channelNearMeList.setListOfMedia(proceedMediaList(getChannelNearMeListInstance.getListOfMedia()));
		channelNearMeList.setMaxNumberOfMedia(getChannelNearMeListInstance.getMaxNumberOfMedia());
		return channelNearMeList;
	}

	/**
	 * 
	 * @param pageNum
	 * @return
	 * @throws NetworkException 
	 */
	public ChannelNearMeList getChannelNearMeList(int pageNum) throws NetworkException {
	
		// Requires a prior call of the other overload, since channelNearMeList is dereferenced
		// here. The maximum number of media from the first page is kept.
		GetChannelNearMeList getChannelNearMeListInstance = new GetChannelNearMeList(context, getChannelBasic(channelNearMeList.getChannelId()), channelNearMeList.getLongitude(), channelNearMeList.getLatitude(), pageNum);
		channelNearMeList.addPageToMediaList(proceedMediaList(getChannelNearMeListInstance.getListOfMedia()));
		return channelNearMeList;
	}
	
	public User getUserWithMedia(long id, boolean toRefresh) throws NetworkException {
		// A placeholder User is cached before any request so the refresh below always has an entry
		// to fill. For the logged-in user it is seeded with the name fields from UserDetails.
		// Long.parseLong needs UserDetails to hold a numeric ID here, and unlike getUser there is
		// no logged-in check.
		if (!userRegistry.containsKey(id)) {
			if (id == Long.parseLong(UserDetails.getInstance(context).getId())) {
				userRegistry.put(id, new User(id, UserDetails.getInstance(context).getUsername(), UserSession.getInstance().getFullName()));
			} else {
				userRegistry.put(id, new User(id));
			}
		}
		
		User result = null;
		
		if (toRefresh) {
			GetUserList getUserInstance = new GetUserList(context, id);
			List<Media> tempMediaList = proceedMediaList(getUserInstance.getListOfMedia());
			userRegistry.get(id).setListOfMedia(tempMediaList);
			userRegistry.get(id).setMaxNumberOfMedia(getUserInstance.getMaxNumberOfMedia());
			result = userRegistry.get(id);
		} else if (userRegistry.containsKey(id) && userRegistry.get(id).getListOfMedia() != null) {
			result = userRegistry.get(id);
		}
		
		return result;
	}
	
	public User getUserWithMedia(long ID, int pageNum) throws NetworkException {
		GetUserList getUserInstance = new GetUserList(context, ID, pageNum);
		// Requires the user to be registered, for example by a prior getUserWithMedia(id,
		// toRefresh).
		userRegistry.get(ID).addPageToMediaList(proceedMediaList(getUserInstance.getListOfMedia()));
		userRegistry.get(ID).setMaxNumberOfMedia(getUserInstance.getMaxNumberOfMedia());
		return userRegistry.get(ID);
	}

	/**
	 * Retrieves the User from the User cache, and also caches the logged in 
	 * user if it isn't there already. Nothing is done if the User wasn't found.
	 * 
	 * @param id	The User ID
	 * @return		The User instance found, or null if it couldn't be found.
	 */
	public User getUser(long id) {
		// The login check comes first so the ID string is parsed only for a logged-in user.
		if (UserSession.getInstance().isLoggedIn() && id == Long.valueOf(UserDetails.getInstance(context).getId())) {
			if (!userRegistry.containsKey(id)) {
				userRegistry.put(id, new User(id, UserDetails.getInstance(context).getUsername(), UserSession.getInstance().getFullName()));
			}
		}

		return userRegistry.get(id);
	}
	
	/*
	 * When user logout we should clean his user from the Data cache
	 */
	public void eraseLoggedInUserFromCache() {
		// The ID is read from UserDetails, so this must run while the logged-in details are still
		// present.
		long id = Long.parseLong(UserDetails.getInstance(context).getId());
		if (userRegistry.containsKey(id)){
			userRegistry.remove(id);
		}
	}
	
	/**
	 * Retrieves the medias list to the LiveList from Priberio server if toRefresh is true,
	 * otherwise returns the cached LiveList (or null if it has no medias)
	 * 
	 * @return					The LiveList instance with all of the available medias list
	 * @throws NetworkException 
	 */
	public LiveList getLiveList(boolean toRefresh) throws NetworkException {		
		LiveList result = null;
		
		if (!toRefresh) {
			if (liveList != null && liveList.getListOfMedia() != null) {
				result = liveList;
			}
		} else {
			// The first refresh creates the holder so the fetched page has somewhere to be stored.
			if (liveList == null) {
				liveList = new LiveList();
				toRefresh = true;
			}
			
			if (toRefresh) {
				GetLiveList getLiveListInstance = new GetLiveList(context);
				// If this request throws, liveList stays created with no media list, so a later
				// call without refresh returns null rather than an empty holder.
				liveList.setListOfMedia(proceedMediaList(getLiveListInstance.getListOfMedia()));
				liveList.setMaxNumberOfMedia(getLiveListInstance.getMaxNumberOfMedia());
			}
			result = liveList;
		}
		
		return result;
	}
	
	/**
	 * Representative response of getting the live list with refresh option
	 * @return
	 * @throws NetworkException 
	 */
	public LiveList getLiveList() throws NetworkException {
		return getLiveList(true);
	}
	
	/**
	 * Get the next page of medias list to the FeedList from Priberio server
	 * 
	 * @param pageNum
	 * @return
	 * @throws NetworkException 
	 */
	public FeedList getFeedList(int pageNum) throws NetworkException {
		GetFeedList getFeedListInstance = new GetFeedList(context, pageNum);
		// Requires a prior refresh so feedList exists. The page is appended to the existing list.
		feedList.addPageToMediaList(proceedMediaList(getFeedListInstance.getListOfMedia()));
		feedList.setMaxNumberOfMedia(getFeedListInstance.getMaxNumberOfMedia());
		return feedList;
	}
	
	/**
	 * method will return FeedList object and execute back end call only if toRefresh == true.
	 * Without refresh the cached FeedList is returned, or null if it has no medias.
	 * @param toRefresh
	 * @return
	 * @throws NetworkException 
	 */
	public FeedList getFeedList(boolean toRefresh) throws NetworkException {
		FeedList result = null;
		
		if (!toRefresh) {
			if (feedList != null && feedList.getListOfMedia() != null) {
				result = feedList;
			}
		} else {
			if (feedList == null) {
				feedList = new FeedList();
				toRefresh = true;
			}

			if (toRefresh) {
				GetFeedList getFeedListInstance = new GetFeedList(context);
				feedList.setListOfMedia(proceedMediaList(getFeedListInstance.getListOfMedia()));
				feedList.setMaxNumberOfMedia(getFeedListInstance.getMaxNumberOfMedia());
			}
			result = feedList;
		}
			
		return result;
	}
	
	/**
	 * 
	 * @return
	 * @throws NetworkException 
	 */
	public FeedList getFeedList() throws NetworkException {
		return getFeedList(true);
	}
	
	/**
	 * Get the next page of medias list to the FavoritesList from Priberio server
	 * 
	 * @param pageNum
	 * @return
	 * @throws NetworkException 
	 */
	public FavoritesList getFavoritesList(int pageNum) throws NetworkException {
		GetFavoritesList getFavoritesInstance = new GetFavoritesList(context,  pageNum);
		// Requires a prior refresh so favoritesList exists. The page is appended to the existing
		// list.
		favoritesList.addPageToMediaList(proceedMediaList(getFavoritesInstance.getListOfMedia()));
		favoritesList.setMaxNumberOfMedia(getFavoritesInstance.getMaxNumberOfMedia());
		return favoritesList;
	}
	
	/**
	 * method will return FavoritesList object and execute back end call only if toRefresh == true.
	 * Without refresh the cached FavoritesList is returned, or null if it has no medias.
	 * @param toRefresh
	 * @return
	 * @throws NetworkException 
	 */
	public FavoritesList getFavoritesList(boolean toRefresh) throws NetworkException {
		FavoritesList result = null;
		
		if (!toRefresh) {
			if (favoritesList != null && favoritesList.getListOfMedia() != null) {
				result = favoritesList;
			}
		} else {
			if (favoritesList == null) {
				favoritesList = new FavoritesList();
				toRefresh = true;
			}
			
			if (toRefresh) {
				GetFavoritesList getFavListInstance = new GetFavoritesList(context);
				favoritesList.setListOfMedia(proceedMediaList(getFavListInstance.getListOfMedia()));
				favoritesList.setMaxNumberOfMedia(getFavListInstance.getMaxNumberOfMedia());
			}
			result = favoritesList;
		}

		return result;
	}
	
	/**
	 * Representative response of getting the Favorites list with refresh option
	 * @return
	 * @throws NetworkException 
	 */
	public FavoritesList getFavoritesList() throws NetworkException {
			return getFavoritesList(true);
	}
	
	/**
	 * Get the next page of medias list to the LiveList from Priberio server
	 * 
	 * @param pageNum
	 * @return					The LiveList instance with all of the available medias list
	 * @throws NetworkException 
	 */
	public LiveList getLiveList(int pageNum) throws NetworkException {
		GetLiveList getLiveListInstance = new GetLiveList(context, pageNum);
		// Requires a prior refresh so liveList exists. The page is appended to the existing list.
		liveList.addPageToMediaList(proceedMediaList(getLiveListInstance.getListOfMedia()));
		liveList.setMaxNumberOfMedia(getLiveListInstance.getMaxNumberOfMedia());
		return liveList;
	}
	
	/**
	 * Get the cached AroundMe list
	 * @return
	 */
	public AroundMeList getCachedAroundMeList() {
		return aroundMeList;
	}

	public AroundMeList getAroundMeList(String latitude, String longitude) throws NetworkException {
		// The holder is replaced before the request, so a failing request leaves
		// getCachedAroundMeList returning a list with these coordinates and no media.
		aroundMeList = new AroundMeList(latitude, longitude);
		GetAroundMeList getAroundMeListInstance = new GetAroundMeList(context, latitude, longitude);
		aroundMeList.setListOfMedia(proceedMediaList(getAroundMeListInstance.getListOfMedia()));
		aroundMeList.setMaxNumberOfMedia(getAroundMeListInstance.getMaxNumberOfMedia());
		return aroundMeList;
	}
	
	/**
	 * Get the next page of medias list to the AroundMeList from Priberio server
	 * 
	 * @param pageNum
	 * @return
	 * @throws NetworkException 
	 */
	public AroundMeList getAroundMeList(int pageNum, String latitude, String longitude) throws NetworkException {
		// Requires a prior getAroundMeList(latitude, longitude). The page is appended whatever
		// coordinates are passed, so callers must pass the ones used for the first page.
		GetAroundMeList getAroundMeListInstance = new GetAroundMeList(context, pageNum, latitude, longitude);
		aroundMeList.addPageToMediaList(proceedMediaList(getAroundMeListInstance.getListOfMedia()));
		aroundMeList.setMaxNumberOfMedia(getAroundMeListInstance.getMaxNumberOfMedia());
		return aroundMeList;
	}
	
	/**
	 * gets list of comments for media by mediaId.
	 * in case the media is cached its list of comments is retrieved from the server, stored and returned,
	 * otherwise an empty list is returned.
	 * @param mediaId
	 * @return
	 * @throws NetworkException 
	 */
	public List<Comment> getCommentsToMedia(long mediaId) throws NetworkException {
		List<Comment> result = null;
		
		// Comments are fetched only for a media already in the registry. Otherwise a new empty
		// list is returned and nothing is stored.
		if (mediaRegistry.containsKey(mediaId)) {
			GetComments getCommentInstance = new GetComments(context, mediaId);
			List<Comment> commentsList = getCommentInstance.getListOfComments();
			mediaRegistry.get(mediaId).setComments(commentsList);
			result = mediaRegistry.get(mediaId).getComments();
		} else {
			result = new ArrayList<Comment>();
		}
		
		return result;
	}


	/**
	 * gets cached list of media by mediaListType code
	 * @param mediaListType
	 * @param objectId		ID of object holding the media (User, Channel, Media)
	 * @return
	 */
	public List<Media> getMediaList(int mediaListType, long objectId) {
		List<Media> result = null;
		
		// Each empty catch turns an absent holder or an uncached user or channel into a null
		// result. SCREEN_USER and type 19 read the same user registry.
		switch (mediaListType) {
		case ScreenStack.SCREEN_USER:
			try {
				result = userRegistry.get(objectId).getListOfMedia();
			} catch (NullPointerException npe) {			
			}
			break;
		case ScreenStack.SCREEN_CHANNEL:
			try {
				result = channelRegistry.get(objectId).getListOfMedia();
			} catch (NullPointerException npe) {			
			}
			break;
		case ScreenStack.SCREEN_LIVE:
			try {
				result = liveList.getListOfMedia();
			} catch (NullPointerException npe) {			
			}
			break;
		case ScreenStack.SCREEN_FEED:
			try {
				result = feedList.getListOfMedia();
			} catch (NullPointerException npe) {			
			}
			break;
		case ScreenStack.SCREEN_AROUND_ME:
			try {
				result = aroundMeList.getListOfMedia();
			} catch (NullPointerException npe) {			
			}
			break;
		case ScreenStack.SCREEN_NOTIFICATIONS:	
			try {
				List<Media> singleList = new ArrayList<Media>();
				// getMedia may make a server request on a cache miss, so this case and the single-media types can
				// block on the network. notificationMediaId is 0 until setNotificationMediaId is
				// called.
				Media mediaFromPushNotification = this.getMedia(notificationMediaId);
				if(mediaFromPushNotification != null) {
					singleList.add(mediaFromPushNotification);
					result = singleList;
				} else {
					result = null;
				}
			} catch (NullPointerException npe) {			
			}
			break;	
		case ScreenStack.SCREEN_FAVORITES:
			try {
				result = favoritesList.getListOfMedia();
			} catch (NullPointerException npe) {			
			}
			break;
		case ScreenStack.SCREEN_CHANNEL_NEAR_ME:
			try {
				result = channelNearMeList.getListOfMedia();
			} catch (NullPointerException npe) {			
			}
			break;	
		case ScreenStack.SCREEN_SEARCH_MEDIAS:
			try {
				result = searchMediasList.getListOfMedia();
			} catch (NullPointerException npe) {			
			}
			break;
		case 19:
			try {
				result = userRegistry.get(objectId).getListOfMedia();
			} catch (NullPointerException npe) {			
			}
			break;
		case ScreenStack.SCREEN_WATCHED_PEOPLE_MEDIAS_SCREEN:
			try {
				result = followedUsersList.getListOfMedia();
			} catch (NullPointerException npe) {			
			}
			break;	
		case ScreenStack.SCREEN_POPULAR_POPULAR_MEDIAS:
			try {
				result = listOfPopularMedias;
			} catch (NullPointerException npe) {			
			}
			break;
		case ScreenStack.SCREEN_POPULAR_FEATURED_MEDIAS:
			try {
				result = listOfFeaturedMedias;
			} catch (NullPointerException npe) {			
			}
			break;	
		case ScreenStack.SCREEN_LIVE_WIDGET: case ScreenStack.SCREEN_SINGLE_MEDIA_SCREEN:	
			try {
				List<Media> singleList = new ArrayList<Media>();
				Media mediaFromRegular = this.getMedia(objectId);
				if(mediaFromRegular != null) {
					singleList.add(mediaFromRegular);
					result = singleList;
				} else {
					result = null;
				}
			} catch (NullPointerException npe) {			
			}
			break;	
		default :
				// Unknown codes are logged and yield null, the same as an empty cache.
				Log.e("Data.getMediaList()", "Invalid mediaListType passed: " + mediaListType);
				result = null;
		}
		
		return result;
	}
	
	/**
	 * cache passed media object.
	 * in case media already exists it will update: numberComments, numberFavorites, numberLikes, numberViews,
	 * its channels and its publisher user
	 * @param media
	 * @return
	 */
	public Media proceed(Media media) {
		if(media == null){
			return null;
		}
		Media result = null;
		// Counters are overwritten only by positive incoming values, so a zero from a partial
		// response never erases a cached count. Example: cached likes 5 and incoming 0 keeps 5;
		// incoming 3 sets 3. A real drop to zero is therefore not reflected here.
		if (mediaRegistry.containsKey(media.getInstanceId())) {
			result = mediaRegistry.get(media.getInstanceId());
			if (media.getNumberComments() > 0) result.setNumberComments(media.getNumberComments());
			if (media.getNumberFavorites() > 0) result.setNumberFavorites(media.getNumberFavorites());
			if (media.getNumberLikes() > 0) result.setNumberLikes(media.getNumberLikes());
			if (media.getNumberViews() > 0) result.setNumberViews(media.getNumberViews());

			// in case medias is already exist all channels exist in medias will be add to channels hash list
			if (media.getChannels() != null) 
			{
				for (int i = 0; i < media.getChannels().size(); i++)
					channelRegistry.put(media.getChannels().get(i).getID(), media.getChannels().get(i));
			}
			
			// in case medias is already exist all user exist in medias will be add to user hash list
			if (media.getPublisherUser() != null) 
			{
				// If the publisher is already registered, the cached media is pointed at that
				// registered User so every view shares one instance. Otherwise the incoming
				// publisher is registered, but the cached media keeps its own user reference.
				if (userRegistry.containsKey(media.getPublisherUser().getID()))
					result.setUser(userRegistry.get(media.getPublisherUser().getID()));
				else
					userRegistry.put(media.getPublisherUser().getID(), media.getPublisherUser());
			}
		} else {
			// A media seen for the first time is stored as is. Its channels and publisher are not
			// added to their registries on this path.
			mediaRegistry.put(media.getInstanceId(), media);
			result =  media;
		}
		
		return result;
	}
	
	/**
	 * cache passed medias list
	 * @param listOfMedia
	 * @return
	 */
	private List<Media> proceedMediaList(List<Media> listOfMedia) {
		if (listOfMedia != null) {
			for (int i = 0; i < listOfMedia.size(); i++) {
				// Each element is replaced by the registry's instance, so lists and registry share
				// one object per media ID and counter updates show up everywhere. Null elements
				// stay null, and a null list is returned unchanged.
				listOfMedia.set(i,proceed(listOfMedia.get(i)));
			}
			return listOfMedia;
		}
		return listOfMedia;
	}
	
	/**
	 * cache passed users list
	 * @param listOfUsers
	 * @return
	 */
	private List<User> proceedUsersList(List<User> listOfUsers) {
			// listOfUsers must not be null. Each user is replaced by its registry instance.
			for (int i = 0; i < listOfUsers.size(); i++) {
				listOfUsers.set(i,proceed(listOfUsers.get(i)));
			}
			return listOfUsers;
	}
	
	/**
	 * cache passed channels list
	 * @param listOfChannels
	 * @return
	 */
	public List<Channel> proceedChannelsList(List<Channel> listOfChannels){
		// listOfChannels must not be null. Each element is merged through proceed(Channel) and
		// replaced by the registry instance.
		for (int i = 0; i < listOfChannels.size(); i++) {
			listOfChannels.set(i,proceed(listOfChannels.get(i)));
		}
		
		return listOfChannels;
	}
	
	/**
	 * cache passed channels list of basic channel data (channelId, channel name)
	 * @param listOfChannels
	 * @return
	 */
	public List<Channel> proceedChannelsListWithBasicInfo(List<Channel> listOfChannels){
		for (int i = 0; i < listOfChannels.size(); i++) {
			listOfChannels.set(i,proceedBasicChannel(listOfChannels.get(i)));
		}
		
		return listOfChannels;
	}
	
	/**
	 * add a channel built from the place data to the channel hash list if the channel didn't already exist
	 * @param place
	 * @return
	 */
	public Place proceed(Place place){
		if(place == null){
			return null;
		}
		
		// Places are registered as channels under the place ID, sharing channelRegistry's key
		// space. An existing entry is left untouched, and placeRegistry is not filled here.
		if (!channelRegistry.containsKey(place.getID())) {
			Channel channel = new Channel();
			channel.setID(place.getID());
			channel.setName(place.getName());
			channel.setLatitude(place.getLatitude());
			channel.setLongitude(place.getLongitude());
			channelRegistry.put(place.getID(), channel);
		}
		return place;
	}
	
	/**
	 * cache a single cache model with basic channel information - it will not overwrite existing channel
	 * @param channel
	 * @return
	 */
	private Channel proceedBasicChannel(Channel channel){
		if(channel == null){
			return null;
		}
		
		// An already cached channel is returned unchanged, and no field of the incoming basic
		// channel is copied.
		if (channelRegistry.containsKey(channel.getID())) {
			return channelRegistry.get(channel.getID());
		}
		
		channelRegistry.put(channel.getID(), channel);
	
		return channel;	
	}
	
	/**
	 * cache a single full detailed channel model info.
	 * update: postsNum, followersNum, listOfMedia, followed
	 * @param channel
	 * @return
	 */
	private Channel proceed(Channel channel) {
		if(channel == null){
			return null;
		}
	
		Channel result = null;
		if (channelRegistry.containsKey(channel.getID())) {
			result = channelRegistry.get(channel.getID());
		} else {
			channelRegistry.put(channel.getID(), channel);
			result = channel;
		}
		
		// Keeping current values if values in channel are clear
		if(channel.getPostsNum() != 0){
			result.setPostsNum(channel.getPostsNum());
		}
		
		if(channel.getFollowersNum() != 0){
			result.setFollowersNum(channel.getFollowersNum());
		}
		if(channel.getListOfMedia() != null){
			result.setListOfMedia(proceedMediaList(channel.getListOfMedia()));
		}
		
		// Unlike the counts, the followed flag is always taken from the incoming channel, so a
		// partial channel object reporting false clears a cached true.
		result.setFollowed(channel.isFollowed());

		return result;
	}
	
	/**
	 * Cache a single full detailed user model info 
	 * @param user
	 * @return
	 */
	public User proceed(User user) {
		if(user == null){
			return null;
		}
	
		User result = null;
		if (userRegistry.containsKey(user.getID())) {
			result = userRegistry.get(user.getID());
		} else {
			userRegistry.put(user.getID(), user);
			result = user;
		}
		
		// Only a non-empty full name replaces the cached one.
		if(user.getFullName() != null && !TextUtils.isEmpty(user.getFullName())){
			result.setFullName(user.getFullName());
		}
		// Keeping current values if values in user are clear
		if(user.getPostsNum() != 0){
			result.setPostsNum(user.getPostsNum());
		}
		
		if(user.getFollowersNum() != 0){
			result.setFollowersNum(user.getFollowersNum());
		}
		if(user.getListOfMedia() != null){
			result.setListOfMedia(proceedMediaList(user.getListOfMedia()));
		}
		
		// Followed and verified flags always come from the incoming user, even when its zero
		// counts were left untouched.
		result.setFollowed(user.isFollowed());
		result.setVerified(user.isVerified());

		return result;
	}
	
	/**
	 * same as method proceed(User user), but only the full name is copied to an already registered user
	 * @param user
	 * @return
	 */
	public User proceedUserWithoutDetails(User user) {
		
		if(user == null){
			return null;
		}
	
		// Only the full name is merged. Counts, flags and media list of an already registered user
		// are left untouched.
		User result = null;
		if (userRegistry.containsKey(user.getID())) {
			result = userRegistry.get(user.getID());
		} else {
			userRegistry.put(user.getID(), user);
			result = user;
		}
		
		if(user.getFullName() != null && !TextUtils.isEmpty(user.getFullName())){
			result.setFullName(user.getFullName());
		}
		return result;
	}
	
	/**
	 * get from server list of popular medias
	 * update listOfPopularMedias
	 * @return
	 * @throws NetworkException 
	 */
	public List<Media> getPopularMedias() throws NetworkException {
		GetPopularMedias getPopularMediasInstance = new GetPopularMedias(context);
		List<Media> tempListOfPopularMedias = getPopularMediasInstance.getListOfMedia();
		// The cached list is replaced outright, including by null when the server returns no list.
		listOfPopularMedias = proceedMediaList(tempListOfPopularMedias);
		return listOfPopularMedias;
	}
	
	/**
	 * get from server list of featured medias
	 * update listOfFeaturedMedias
	 * @return
	 * @throws NetworkException 
	 */
	public List<Media> getFeaturedMedias() throws NetworkException {
		GetFeaturedMedias getListOfFeaturedMedias = new GetFeaturedMedias(context);
		List<Media> tempListOfFeaturedMedias = getListOfFeaturedMedias.getListOfMedia();
		listOfFeaturedMedias = proceedMediaList(tempListOfFeaturedMedias);
		return listOfFeaturedMedias;
	}
	
	/**
	 * get from server list of the most active users
	 * @return
	 * @throws NetworkException 
	 */
	public List<User> getMostActiveUsers() throws NetworkException {
		List<User> listOfMostActiveUsers = new ArrayList<User>();
		GetMostActiveUsers getMostActiveUsers = new GetMostActiveUsers(context);
		
		listOfMostActiveUsers = getMostActiveUsers.getListOfUsers();
		
		// getListOfUsers must not return null, since proceedUsersList does not check for it.
		listOfMostActiveUsers = proceedUsersList(listOfMostActiveUsers);
		
		return listOfMostActiveUsers;
	}
	
	/**
	 * get media by mediaId from cache.
	 * in case media doesn't exist in cache than it will be retrieved from server and included in cache
	 * @param mediaId
	 * @return
	 */
	public Media getMedia(long mediaId) {
		// On a cache miss the media is requested from the server. Null from the server leaves the
		// cache unchanged and returns null.
		if (mediaRegistry.get(mediaId) == null) {
			GetMedia media = new GetMedia(context, mediaId);
			Media temp = media.getMedia();
			if(temp != null){
				// proceed registers the media under its own instance ID, and this put also maps
				// the requested ID to the same object.
				mediaRegistry.put(mediaId, proceed(temp));
			}
		}
		return mediaRegistry.get(mediaId);
	}
	
	/**
	 * add media to mediaRegistry, replacing a media with the same ID
	 * @param media
	 */
	public void addMedia(Media media){
		// Replaces without merging, so lists built by proceedMediaList keep referencing the
		// previous instance.
		mediaRegistry.put(media.getInstanceId(), media);
	}
	
	/**
	 * add channel to channelRegistry, replacing a channel with the same ID
	 * @param channel
	 */
	public void addChannel(Channel channel){
		channelRegistry.put(channel.getID(), channel);
	}
	
	public void setChannelsUploadScreen(List<ChannelItemInUploadScreen> channelsUploadScreen) {
		this.channelsUploadScreen = channelsUploadScreen;
	}

	public List<ChannelItemInUploadScreen> getChannelsUploadScreen() {
		return channelsUploadScreen;
	}
	
	public void setPlacesUploadScreen(List<FourSquarePlace> placesUploadScreen) {
		this.placesUploadScreen = placesUploadScreen;
	}

	public List<FourSquarePlace> getPlacesUploadScreen() {
		return placesUploadScreen;
	}

	/**
	 * Get place from the place registry
	 * Note - NOT a back end call
	 * @param ID
	 * @return
	 */
	public Place getPlaceBasic(long ID) {
		return placeRegistry.get(ID);
	}
	
	public void setLatestPushNotification(Notification latestPushNotification) {
		this.latestPushNotification = latestPushNotification;
		/* save this notification in its shared preferences file */
		SharedPreferences settings = context.getSharedPreferences(SHARED_PREFERENCES_LATEST_NOTIFICATION_FILENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = settings.edit();
		// The entity is stored by its string form and read back with PriberioEntity.valueOf, so that
		// string must equal the constant's name. The field is set before this line, so a null
		// notification is kept in memory and then throws here.
		edit.putString(NOTIFICATION_ENTITY, latestPushNotification.getPriberioEntity().toString());
		edit.putLong(NOTIFICATION_ID, latestPushNotification.getEntityId());
		edit.putString(NOTIFICATION_TEXT, latestPushNotification.getText());
		// commit writes synchronously, and its boolean result is not checked.
		edit.commit();
	}
	
	/**
	 * Gets the latest push notification, either from memory or from shared preferences
	 * if memory instance is null.
	 * @return
	 */
	public Notification getLatestPushNotification() {
		if (latestPushNotification == null) {
			SharedPreferences settings = context.getSharedPreferences(SHARED_PREFERENCES_LATEST_NOTIFICATION_FILENAME, Context.MODE_PRIVATE);
			// With nothing saved, the rebuilt notification has entity ID 0 and entity MEDIA. It is
			// then kept in memory, so later calls skip the preferences file.
			latestPushNotification = new Notification();
			latestPushNotification.setEntityId(settings.getLong(NOTIFICATION_ID, 0));
			latestPushNotification.setPriberioEntity(Notification.PriberioEntity.valueOf(settings.getString(NOTIFICATION_ENTITY, Notification.PriberioEntity.MEDIA.toString())));
			latestPushNotification.setText(settings.getString(NOTIFICATION_TEXT, ""));
		}
		
		return latestPushNotification;
	}
	
	public void setFollowedChannels(FollowedChannels followedChannels){
		this.followedChannels = followedChannels;
	}
	
	public FollowedChannels getFollowedChannels(int offSet){
		FollowedChannels tempchannelList = getFollowedChannels(offSet, -1);
		// Only a first-page request, offset 1, replaces the cached followed channels, and a null
		// result clears that cache.
		if(offSet == 1){
			followedChannels = tempchannelList;
		}
		return tempchannelList;
	}
	
	public FollowedChannels getFollowedChannels(boolean toRefresh){
		FollowedChannels result = null;
		if(toRefresh){
			result = getFollowedChannels(1);
		} else {
			result = followedChannels;
		}
		return result;
	}
	
/**
 * get list of channels by offset and limit
 * @param offSet
 * @param limit
 * @return
 */
	public FollowedChannels getFollowedChannels(int offSet, int limit){
		// This local shadows the field of the same name. The field is set only by the offset
		// overload and setFollowedChannels.
		FollowedChannels followedChannels = null;
		GetFollowedChannels followedChannelsInstance = null;
		List<Channel> listOfFollowedChannels = null;
		
		// Parsed outside the try, so a missing or non-numeric ID throws NumberFormatException to
		// the caller instead of returning null.
		long userId = Long.valueOf(UserDetails.getInstance(context).getId());
		
		// Every exception from the request is swallowed, so a failure and an empty result both
		// return null.
		try {	
			followedChannelsInstance = new GetFollowedChannels(context, userId, offSet, limit);
			listOfFollowedChannels = followedChannelsInstance.getListOfChannels();
		} catch (Exception e) {
			/* ignored - null is returned when the channels couldn't be loaded */
		}
		
		if(followedChannelsInstance != null && listOfFollowedChannels != null && !listOfFollowedChannels.isEmpty()) {
			followedChannels = new FollowedChannels(listOfFollowedChannels,  followedChannelsInstance.getAllTheChannelsNumber());
		} 
		
		return followedChannels;
	}
	
	/**
	 * Get the Followed Users medias list, retrieved from Priberio server if toRefresh is true,
	 * otherwise the cached one
	 * 
	 * @param toRefresh
	 * @return
	 * @throws NetworkException 
	 */
	public FollowedUsersList getFollowedUsersMedias(boolean toRefresh) throws NetworkException {	
		FollowedUsersList result = null;
		
		// Unlike the feed, live and favorites lists, the cached holder is returned even when its
		// media list is null. It is null if never loaded.
		if (!toRefresh) {
			result = followedUsersList;
		} else {
			if (followedUsersList == null) {
				this.followedUsersList = new FollowedUsersList();
				toRefresh = true;
			}
			
			if (toRefresh) {
				GetFollowedUsersMedias getFollowedUsersMediasInstance = new GetFollowedUsersMedias(context);
				followedUsersList.setListOfMedia(proceedMediaList(getFollowedUsersMediasInstance.getListOfMedia()));
				followedUsersList.setMaxNumberOfMedia(getFollowedUsersMediasInstance.getMaxNumberOfMedia());
			} 

			result = followedUsersList;
		}
		
		return result;
	}
	
	/**
	 * Get the next page of Followed Users to the FollowedUsersList from Priberio server
	 * 
	 * @param pageNum
	 * @return
	 * @throws NetworkException 
	 */
	public FollowedUsersList getFollowedUsersMedias(int pageNum) throws NetworkException {
		GetFollowedUsersMedias getFollowedUsersMediasInstance = new GetFollowedUsersMedias(context, pageNum);
		// Requires a prior refresh so followedUsersList exists. The page is appended to the
		// existing list.
		followedUsersList.addPageToMediaList(proceedMediaList(getFollowedUsersMediasInstance.getListOfMedia()));
		followedUsersList.setMaxNumberOfMedia(getFollowedUsersMediasInstance.getMaxNumberOfMedia());
		return followedUsersList;
	}
	
	/**
	 *  Representative response of getting the Followed Users list with refresh option
	 * @return
	 * @throws NetworkException 
	 */
	public FollowedUsersList getFollowedUsersMedias() throws NetworkException  {
		return getFollowedUsersMedias(true);
	}
}

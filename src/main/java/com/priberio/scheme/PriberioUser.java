/*
 * Models one user profile as a DAO-persisted entity. The JSON constructor reads a server record
 * into the fields, keeps the posts-list-invalidate flag from any stored row with the same id, and
 * builds a thumbnail URL. followUser checks the current follow state and starts a follow or
 * unfollow request. While that request is pending the state is set to in-progress; the callback
 * then either applies the result and adjusts follower counts or restores the earlier state, and
 * finally writes the row back if a DAO is attached. update, delete, refresh and the lazy relation
 * getters need __setDaoSession to have attached a session first, or they throw DaoException.
 */
package com.priberio.scheme;

import android.text.TextUtils;
import android.widget.Toast;

import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.base.BaseEntity2;
import com.priberio.base.EntityType;
import com.priberio.conversation.controller.FetchingManager;
import com.priberio.database.DaoQueries;
import com.priberio.global.GlobalContext;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.request.Callback;
import com.priberio.network.request.FollowUserResult;
import com.priberio.network.request.FollowUsersRequest;
import com.priberio.network.request.UnfollowUserRequest;
import com.priberio.network.response.ApiResult;
import com.priberio.session.Gender;
import com.priberio.session.UserSession;
import com.priberio.ui.Navigation;
import com.priberio.ui.fragmenttabs.MainTabActivity;
import com.priberio.ui.widget.switchablefeed.MessageSink;
import com.priberio.ui.widget.switchablefeed.PrivateFeedCallback;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings("unused")
public class PriberioUser extends BaseEntity2 {
    /**
     * Values stored in isFollowed. FOLLOW_REQUEST_IN_PROGRESS_STATE is set only by performFollow
     * and performUnfollow, and each request callback replaces it.
     */
    public static final int UNFOLLOW_STATE = 0;
	public static final int FOLLOW_STATE = 1;
	public static final int PENDING_FOLLOW_REQUEST_STATE = 2;
	public static final int FOLLOW_REQUEST_IN_PROGRESS_STATE = 4;

	private String username;
	private String firstname;
	private String lastname;
	private String gender;
	private String location;
	private java.util.Date birthday;
	/**
	 * Package-visible follow state holding one of the constants above. isFollowed() unboxes it, so
	 * it must be non-null when that method is called; getIsFollowed maps null to 0 instead.
	 */
	Integer isFollowed;
	private Boolean isFollowing;
	private Boolean isBlocked;
	private Boolean isSubscribed;
	Boolean isPrivate;
	private Boolean isBranded;
	private Boolean isVerified;
	private Boolean isPostsListInvalidate;
	private String about;
	private Long postsCount;
	private Long commentsCount;
	private Long lovedCount;
	Long followersCount;
	private Long notificationsCount;
	private Long favoritePostsCount;
	private Long followingCount;
	private Long totalViews;
	private String thumbnailsLink;
	private String userCoverLink;
	private Long postsLastModified;
	/**
	 * Primitive relation keys default to 0, and getChangedColumns always lists all six of them,
	 * whatever their value.
	 */
	private long PriberioChannelOneToOneRelId;
	private long PriberioMemeToSubscribedUsers;
	private long PriberioMemeToFollowedUsers;
	private long PriberioMemeToFollowers;
	private long PriberioDiscoverOneToManyRelId;
	private long PriberioConversationOneToManyRelId;

	private PriberioChannel PriberioChannelToPriberioUser;
	/**
	 * The relation key the cached channel was loaded for. A null key or a key different from
	 * PriberioChannelOneToOneRelId makes the getter reload.
	 */
	private Long PriberioChannelToPriberioUser__resolvedKey;

    private List<PriberioPost> userToOwnPosts;

	/**
	 * Transient, so a serialized copy comes back detached and must be reattached through
	 * __setDaoSession.
	 */
	private transient DaoSession daoSession; 			
	transient PriberioUserDao myDao; 

	/**
	 * The follow state from before the current request. A failed callback copies it back into
	 * isFollowed, and the private-feed check compares it with 0.
	 */
	int isFollowedRealValue;

	/**
	 * If "User" is present, only the id and the names come from that nested object; every other
	 * field is read from the outer object. If "User" maps to null, the id keeps its default.
	 */
	public PriberioUser(JsonObjectWrapper json) throws JSONException {
		isPostsListInvalidate = false;
		// Resolved key 0 matches the default relation id 0, so getPriberioChannelToPriberioUser returns
		// this placeholder channel without touching the database until the id changes.
		PriberioChannelToPriberioUser__resolvedKey = 0L;
		// An empty list rather than null, so getUserToOwnPosts returns it without querying the
		// database.
		userToOwnPosts = new ArrayList<PriberioPost>();
		PriberioChannelToPriberioUser = new PriberioChannel();

		JsonObjectWrapper jsonObjectWrapper = json;

		{ // parse User

			// Replacing the wrapper here makes every later read, including assets and counters,
			// come from the owner object.
			if(jsonObjectWrapper.has("Owner"))
				jsonObjectWrapper = jsonObjectWrapper.getObject("Owner");

			if(jsonObjectWrapper.has("User"))
			{

				JsonObjectWrapper user = jsonObjectWrapper.optObject("User");
				if(user != null)
				{

					id = user.optLong("id");
					this.setUsername(user.optString("username"));
					this.setFirstname(user.optString("first_name"));
					this.setLastname(user.optString("last_name"));

				}

			}
			else
			{

				id = jsonObjectWrapper.optLong("id");
				this.setUsername(jsonObjectWrapper.optString("username"));
				this.setFirstname(jsonObjectWrapper.optString("first_name"));
				this.setLastname(jsonObjectWrapper.optString("last_name"));

			}
		}
		this.setIsBlocked(jsonObjectWrapper.getBooleanOrNull("is_blocked"));
		this.setIsPrivate(jsonObjectWrapper.getBooleanOrNull("is_private"));
		this.setIsBranded(jsonObjectWrapper.getBooleanOrNull("is_branded"));
		this.setIsVerified(jsonObjectWrapper.getBooleanOrNull("is_verified"));
		this.setGender(jsonObjectWrapper.optString("gender"));
		this.setLocation(jsonObjectWrapper.optString("location"));
		// optInt picks the int overload of setIsFollowed, so a missing key leaves isFollowed at
		// whatever optInt returns and never at null.
		this.setIsFollowed(jsonObjectWrapper.optInt("is_followed"));
		this.setIsFollowing(jsonObjectWrapper.getBooleanOrNull("is_following"));
		this.setIsSubscribed(jsonObjectWrapper.getBooleanOrNull("is_subscribed"));

		this.setAbout(jsonObjectWrapper.optString("bio"));
		this.setPostsCount(jsonObjectWrapper.optLong("num_posts"));
		this.setCommentsCount(jsonObjectWrapper.optLong("sum_comments"));
		this.setLovedCount(jsonObjectWrapper.optLong("sum_loves"));
		this.setFollowersCount(jsonObjectWrapper.optLong("followed_count"));
		this.setNotificationsCount(jsonObjectWrapper.optLong("notifications_count"));
		this.setFavoritePostsCount(jsonObjectWrapper.optLong("fav_medias_count"));
		this.setFollowingCount(jsonObjectWrapper.optLong("following_count"));
		this.setTotalViews(jsonObjectWrapper.optLong("sum_views"));
		// Looks up the stored copy with the same id so a pending invalidation mark is kept across
		// refreshes from the server. With no stored row the flag stays false.
		DaoQueries dbHelper = DaoQueries.getInstance();
		PriberioUser currentUser = dbHelper.getUser(id);
		if(currentUser != null){
			this.setIsPostsListInvalidate(currentUser.getIsPostsListInvalidate());
		}
		/*inserting the user image*/
		try{
			JsonObjectWrapper o;
			if(jsonObjectWrapper.has("assets"))
			{
				JsonObjectWrapper assets = jsonObjectWrapper.getObject("assets");
				o = assets.getObject("thumbs");
			}
			else
			{
				o = jsonObjectWrapper.getObject("thumbnails");
			}
			JSONArray array = o.getArray("sizes");

			String images_prefix = o.optString("prefix");
			String images_ext = o.optString("ext");

			StringBuilder imageBase = new StringBuilder(String.valueOf(images_prefix));
			imageBase.append(array.getString(0)).append(".").append(images_ext);

			this.setThumbnailsLink(imageBase.toString());
		}
		catch (Exception e) {}

		this.setUserCoverLink(jsonObjectWrapper.optString("user_cover"));

		// Snapshot of the parsed state, so getFollowedRealValue has a value before any follow
		// request runs.
		isFollowedRealValue = isFollowed();
		setEntityType(EntityType.PRIBERIO_USER);
		updateTimers();
		
	}


	/**
	 * Refreshes the base last-modify stamp and resets postsLastModified to 0. Because
	 * getChangedColumns lists that column only when it is above 0, a freshly parsed user never
	 * lists it.
	 */
	@Override
	protected void updateTimers() {
		super.updateLastModify();
		this.setPostsLastModified(0L);
	};
	public void setIsFollowed(int followUnfollow) {
		isFollowed = followUnfollow;
	}

	public int isFollowed() {return isFollowed;}
	/**
	 * Null names become "", so a user with only a first name "Ann" yields "Ann " with a trailing
	 * space.
	 */
	public String getFullName() {	return getFirstname()+ " " + getLastname();}
	public int getFollowedRealValue() {	return isFollowedRealValue;	}
	/**
	 * Unboxes the field directly, unlike getFavoritePostsCount, which maps null to 0. The same
	 * holds for the next two getters.
	 */
	public long getFavoritesCount() { return  favoritePostsCount;}
	public long getFollowingUsersCount() { return  followingCount;}
	public String getCoverImageUrl() { return  userCoverLink;}
	/**
	 * Gender codes: "2" is male and "1" is female. Anything else, including null or "", gives
	 * UNDEFINED.
	 */
	public Gender getUserGender() {
		if ("2".equals(gender)) {
			return Gender.MALE;
		} else if ("1".equals(gender)) {
			return Gender.FEMALE;
		} else {
			return Gender.UNDEFINED;
		}
	}
	public void followUser(MessageSink onFollowButtonResponseListener){
		followUser(onFollowButtonResponseListener, null);
	}
	/**
	 * Only states 1 and 0 start a request. A pending request (2) or an in-progress request (4)
	 * makes this a no-op, which ignores repeated taps while a call is outstanding.
	 */
	public void followUser(MessageSink onFollowButtonResponseListener, PrivateFeedCallback onSetEmptyFeedListener){
		if(this.isFollowed() == FOLLOW_STATE)
			performUnfollow(onFollowButtonResponseListener);
		else if (this.isFollowed() == UNFOLLOW_STATE)
			this.performFollow(onFollowButtonResponseListener, onSetEmptyFeedListener);

	}

	/**
	 * Optimistic flow: the prior state is saved and in-progress is shown until the callback either
	 * adopts the server's value or restores the saved one.
	 */
	protected void performFollow(final MessageSink onFollowButtonResponseListener,
								 final PrivateFeedCallback onSetEmptyFeedListener){
		isFollowedRealValue = isFollowed;
		isFollowed = FOLLOW_REQUEST_IN_PROGRESS_STATE;

		new FollowUsersRequest(new Callback<FollowUserResult>() {
			@Override
			public void onDone(FollowUserResult r) {
				if(r != null && r.success){
					onFollowButtonResponseListener.showMessage(r.isFollowed);
					// The state shown and stored after success comes from r.isFollowed; the counters below
					// change only when that value is FOLLOW_STATE.
					isFollowed = r.isFollowed;
					AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.FOLLOW, new EventParam("object","user"));
					if (isFollowed == FOLLOW_STATE){
						// Unboxes followersCount, which the JSON constructor always sets. The next
						// check reads the session user's count before incFollowingCount, so it
						// detects that user's first followed account and pauses fetching.
						followersCount += 1L;
						PriberioMe me = UserSession.getInstance().getMe();
						if (me.getFollowingUsersCount() == 0L) {
							FetchingManager.getInstance().setPaused(true);
						}
						me.incFollowingCount();
					}
				}
				else{
					// A toast appears only when a tab activity exists and the result carries a
					// message.
					MainTabActivity act = GlobalContext.getCurrentTabActivity();
					if((act != null) && (r != null) && (r.message != null)){
						Navigation.showToastText(act, r.message, Toast.LENGTH_SHORT);
					}
					// The private-feed callback fires only when the user was unfollowed before,
					// r.isFollowed equals the pending-request value (2), and this user is not marked
					// private.
					if((onSetEmptyFeedListener != null) && (isFollowedRealValue == 0)
							&& (r != null)
							&& (r.isFollowed == 2) && !isPrivate()){
						onSetEmptyFeedListener.onPrivateFeed();
					}
					// The listener first gets the restored state and then the server message, if
					// there is one.
					onFollowButtonResponseListener.showMessage(isFollowedRealValue);
					if(r != null){
						onFollowButtonResponseListener.showMessage(r.message);
					}
					isFollowed = isFollowedRealValue;
				}
				// Persists only when attached, because update() throws on a detached entity.
				if(myDao != null) PriberioUser.this.update();
			}
		}, getId());

	}

	/**
	 * Mirrors performFollow, except that success always sets state 0 instead of taking it from the
	 * result. It decrements both this user's follower count and the session user's following
	 * count.
	 */
	protected void performUnfollow(final MessageSink onFollowButtonResponseListener){
		isFollowedRealValue = isFollowed;
		isFollowed = FOLLOW_REQUEST_IN_PROGRESS_STATE;
		new UnfollowUserRequest(new Callback<ApiResult>() {
			@Override
			public void onDone(ApiResult r) {
				if(r != null && r.success){
					onFollowButtonResponseListener.showMessage( 0);
					isFollowed =  0;
					followersCount -= 1L;
					UserSession.getInstance().getMe().decFollowingCount();
					AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.UNFOLLOW, new EventParam("object","user"));
				}
				else{
					onFollowButtonResponseListener.showMessage(isFollowedRealValue);
					if(r != null){
						onFollowButtonResponseListener.showMessage(r.message);
					}
					isFollowed = isFollowedRealValue;
				}
				if(myDao != null) PriberioUser.this.update();

			}
		}, getId());
	}
 
    /**
     * Returns the raw field, which can be null, unlike getThumbnailsLink, which maps null to "".
     */
    public String getUserpicUrl() {
        return thumbnailsLink;
    }

	
	/**
	 * Leaves both relation caches null, so the first call to either relation getter loads from the
	 * attached session.
	 */
	public PriberioUser() {
		super();
	}

	public PriberioUser(Long id) {
		super();
		this.id = id;
	}

	/**
	 * Field-for-field constructor. Unlike the JSON constructor, it sets no entity type, leaves the
	 * relation caches null and does not call updateTimers.
	 */
	public PriberioUser(Long id, String username, String firstname, String lastname, String gender, String location, java.util.Date birthday, Integer isFollowed, Boolean isFollowing, Boolean isBlocked, Boolean isSubscribed, Boolean isPrivate, Boolean isBranded, Boolean isVerified, Boolean isPostsListInvalidate, String about, Long postsCount, Long commentsCount, Long lovedCount, Long followersCount, Long notificationsCount, Long favoritePostsCount, Long followingCount, Long totalViews, String thumbnailsLink, String userCoverLink, Long postsLastModified, long PriberioChannelOneToOneRelId, long PriberioMemeToSubscribedUsers, long PriberioMemeToFollowedUsers, long PriberioMemeToFollowers, long PriberioDiscoverOneToManyRelId, long PriberioConversationOneToManyRelId) {
		this.id = id;
		this.username = username;
		this.firstname = firstname;
		this.lastname = lastname;
		this.gender = gender;
		this.location = location;
		this.birthday = birthday;
		this.isFollowed = isFollowed;
		this.isFollowing = isFollowing;
		this.isBlocked = isBlocked;
		this.isSubscribed = isSubscribed;
		this.isPrivate = isPrivate;
		this.isBranded = isBranded;
		this.isVerified = isVerified;
		this.isPostsListInvalidate = isPostsListInvalidate;
		this.about = about;
		this.postsCount = postsCount;
		this.commentsCount = commentsCount;
		this.lovedCount = lovedCount;
		this.followersCount = followersCount;
		this.notificationsCount = notificationsCount;
		this.favoritePostsCount = favoritePostsCount;
		this.followingCount = followingCount;
		this.totalViews = totalViews;
		this.thumbnailsLink = thumbnailsLink;
		this.userCoverLink = userCoverLink;
		this.postsLastModified = postsLastModified;
		this.PriberioChannelOneToOneRelId = PriberioChannelOneToOneRelId;
		this.PriberioMemeToSubscribedUsers = PriberioMemeToSubscribedUsers;
		this.PriberioMemeToFollowedUsers = PriberioMemeToFollowedUsers;
		this.PriberioMemeToFollowers = PriberioMemeToFollowers;
		this.PriberioDiscoverOneToManyRelId = PriberioDiscoverOneToManyRelId;
		this.PriberioConversationOneToManyRelId = PriberioConversationOneToManyRelId;
	}

	/**
	 * Passing null detaches the entity: myDao becomes null, and update, delete and refresh then
	 * throw.
	 */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		this.myDao = daoSession != null ? daoSession.getPriberioUserDao() : null;
	}



	/**
	 * Returns the column names of fields that hold meaningful values. Strings count only when
	 * non-empty, numbers only when above 0, and Booleans and the birthday whenever they are
	 * non-null.
	 */
	@Override
	public String[] getChangedColumns()
	{

		int cnt = 0;
		if(id!=null && id>0) ++ cnt;
		if(!TextUtils.isEmpty(username)) ++ cnt;
		if(!TextUtils.isEmpty(firstname)) ++ cnt;
		if(!TextUtils.isEmpty(lastname)) ++ cnt;
		if(!TextUtils.isEmpty(gender)) ++ cnt;
		if(!TextUtils.isEmpty(location)) ++ cnt;
		if(birthday!=null) ++ cnt;
		// A state of 0 (unfollowed) is left out, like any other non-positive number.
		if(isFollowed!=null &&  isFollowed>0) ++ cnt;
		if(isFollowing!=null) ++ cnt;
		if(isBlocked!=null) ++ cnt;
		if(isSubscribed!=null) ++ cnt;
		if(isPrivate!=null) ++ cnt;
		if(isBranded!=null) ++ cnt;
		if(isVerified!=null) ++ cnt;
		if(isPostsListInvalidate!=null) ++ cnt;
		if(!TextUtils.isEmpty(about)) ++ cnt;
		if(postsCount!=null && postsCount>0) ++ cnt;
		if(commentsCount!=null && commentsCount>0) ++ cnt;
		if(lovedCount!=null && lovedCount>0) ++ cnt;
		if(followersCount!=null && followersCount>0) ++ cnt;
		if(notificationsCount!=null && notificationsCount>0) ++ cnt;
		if(favoritePostsCount!=null && favoritePostsCount>0) ++ cnt;
		if(followingCount!=null && followingCount>0) ++ cnt;
		if(totalViews!=null && totalViews>0) ++ cnt;
		if(!TextUtils.isEmpty(thumbnailsLink)) ++ cnt;
		if(!TextUtils.isEmpty(userCoverLink)) ++ cnt;
		if(postsLastModified!=null && postsLastModified>0) ++ cnt;

		//KEY
		++ cnt; //PriberioChannelOneToOneRelId
		++ cnt; //PriberioMemeToSubscribedUsers
		++ cnt; //PriberioMemeToFollowedUsers
		++ cnt; //PriberioMemeToFollowers
		++ cnt; //PriberioDiscoverOneToManyRelId
		++ cnt; //PriberioConversationOneToManyRelId

		// Example: id 5, username "a", followersCount 0 and everything else null gives cnt 2 + 6 =
		// 8, namely "_id", "USERNAME" and the six relation columns.
		String[] retVal = new String[cnt];

		// This second pass must repeat the first pass's conditions exactly. Any difference leaves
		// null slots in the array or indexes past its end.
		int i = 0;

		if(id!=null && id>0) retVal[i++] = "_id";
		if(!TextUtils.isEmpty(username)) retVal[i++] = "USERNAME";
		if(!TextUtils.isEmpty(firstname)) retVal[i++] = "FIRSTNAME";
		if(!TextUtils.isEmpty(lastname)) retVal[i++] = "LASTNAME";
		if(!TextUtils.isEmpty(gender)) retVal[i++] = "GENDER";
		if(!TextUtils.isEmpty(location)) retVal[i++] = "LOCATION";
		if(birthday!=null) retVal[i++] = "BIRTHDAY";
		if(isFollowed!=null &&  isFollowed>0) retVal[i++] = "IS_FOLLOWED";
		if(isFollowing!=null) retVal[i++] = "IS_FOLLOWING";
		if(isBlocked!=null) retVal[i++] = "IS_BLOCKED";
		if(isSubscribed!=null) retVal[i++] = "IS_SUBSCRIBED";
		if(isPrivate!=null) retVal[i++] = "IS_PRIVATE";
		if(isBranded!=null) retVal[i++] = "IS_BRANDED";
		if(isVerified!=null) retVal[i++] = "IS_VERIFIED";
		if(isPostsListInvalidate!=null) retVal[i++] = "IS_POSTS_LIST_INVALIDATE";
		if(!TextUtils.isEmpty(about)) retVal[i++] = "ABOUT";
		if(postsCount!=null && postsCount>0) retVal[i++] = "POSTS_COUNT";
		if(commentsCount!=null && commentsCount>0) retVal[i++] = "COMMENTS_COUNT";
		if(lovedCount!=null && lovedCount>0) retVal[i++] = "LOVED_COUNT";
		if(followersCount!=null && followersCount>0) retVal[i++] = "FOLLOWERS_COUNT";
		if(notificationsCount!=null && notificationsCount>0) retVal[i++] = "NOTIFICATIONS_COUNT";
		if(favoritePostsCount!=null && favoritePostsCount>0) retVal[i++] = "FAVORITE_POSTS_COUNT";
		if(followingCount!=null && followingCount>0) retVal[i++] = "FOLLOWING_COUNT";
		if(totalViews!=null && totalViews>0) retVal[i++] = "TOTAL_VIEWS";
		if(!TextUtils.isEmpty(thumbnailsLink)) retVal[i++] = "THUMBNAILS_LINK";
		if(!TextUtils.isEmpty(userCoverLink)) retVal[i++] = "USER_COVER_LINK";
		if(postsLastModified!=null && postsLastModified>0) retVal[i++] = "POSTS_LAST_MODIFIED";

		retVal[i++] = "PRIBERIO_CHANNEL_ONE_TO_ONE_REL_ID";
		retVal[i++] = "PRIBERIO_MEME_TO_SUBSCRIBED_USERS";
		retVal[i++] = "PRIBERIO_MEME_TO_FOLLOWED_USERS";
		retVal[i++] = "PRIBERIO_MEME_TO_FOLLOWERS";
		retVal[i++] = "PRIBERIO_DISCOVER_ONE_TO_MANY_REL_ID";
		retVal[i++] = "PRIBERIO_CONVERSATION_ONE_TO_MANY_REL_ID";

		return retVal;
	}

	
	@Override
	public Long getId() {
		// A null id reads as 0, so an unsaved entity passes 0 to the follow requests.
		return id == null ? 0L : id;
	}

 
	public void setId(Long id) {
		this.id = id;
	}

	
	public String getUsername() {
		// The string getters return "" for null, while their setters store null as given.
		return username == null ? "" : username;
	}

	
	public void setUsername(String username) {
		this.username = username;
	}

	
	public String getFirstname() {
		return firstname == null ? "" : firstname;
	}

	
	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	
	public String getLastname() {
		return lastname == null ? "" : lastname;
	}

	
	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	
	public String getGender() {
		return gender == null ? "" : gender;
	}

	
	public void setGender(String gender) {
		this.gender = gender;
	}

	
	public String getLocation() {
		return location == null ? "" : location;
	}

	
	public void setLocation(String location) {
		this.location = location;
	}

	
	public java.util.Date getBirthday() {
		return birthday == null ? null : birthday;
	}

	
	public void setBirthday(java.util.Date birthday) {
		this.birthday = birthday;
	}

	
	public Integer getIsFollowed() {
		// Null maps to 0, which is indistinguishable from UNFOLLOW_STATE; isFollowedAvailable
		// tells the two apart.
		return isFollowed == null ? 0 : isFollowed;
	}

	
	public void setIsFollowed(Integer isFollowed) {
		this.isFollowed = isFollowed;
	}

	
	/**
	 * The Boolean getters return null as stored, while the matching isXxx methods treat null as
	 * false.
	 */
	public Boolean getIsFollowing() {
		return isFollowing;
	}

    public boolean isFollowing() {
        return isFollowing == null ? false : isFollowing;
    }

	
	public void setIsFollowing(Boolean isFollowing) {
		this.isFollowing = isFollowing;
	}

	
	public Boolean getIsBlocked() {
		return isBlocked;
	}

    public boolean isBlocked() {
        return isBlocked == null ? false : isBlocked;
    }

	
	public void setIsBlocked(Boolean isBlocked) {
		this.isBlocked = isBlocked;
	}

	
	public Boolean getIsSubscribed() {
		return isSubscribed;
	}

    public boolean isSubscribed() {
        return isSubscribed == null ? false : isSubscribed;
    }

	
	public void setIsSubscribed(Boolean isSubscribed) {
		this.isSubscribed = isSubscribed;
	}

	
	public Boolean getIsPrivate() {

		return isPrivate;
	}
	public boolean isPrivate() {
		return isPrivate == null ? false : isPrivate;
	}
	
	public void setIsPrivate(Boolean isPrivate) {
		this.isPrivate = isPrivate;
	}
	
	public Boolean getIsBranded() {
		return isBranded;
	}
    public boolean isBranded() {
	  	   return isBranded == null ? false : isBranded;
	}
	  
	public void setIsBranded(Boolean isBranded) {
		this.isBranded = isBranded;
	}
	
	public Boolean getIsVerified() {
		return isVerified;
	}
     public boolean isVerified() {
  	   return isVerified == null ? false : isVerified;
	}
  
	public void setIsVerified(Boolean isVerified) {
		this.isVerified = isVerified;
	}
	
	public Boolean getIsPostsListInvalidate() {
		return isPostsListInvalidate;
	}

     public boolean isPostsListInvalidate() {
   	   return isPostsListInvalidate == null ? false : isPostsListInvalidate;
	  }
   
	public void setIsPostsListInvalidate(Boolean isPostsListInvalidate) {
		this.isPostsListInvalidate = isPostsListInvalidate;
	}

	
	public String getAbout() {
		return about == null ? "" : about;
	}

	
	public void setAbout(String about) {
		this.about = about;
	}

	
	public Long getPostsCount() {
		// The count getters return 0 for null, so callers never unbox a null.
		return postsCount == null ? 0 : postsCount;
	}

	
	public void setPostsCount(Long postsCount) {
		this.postsCount = postsCount;
	}

	
	public Long getCommentsCount() {
		return commentsCount == null ? 0 : commentsCount;
	}

	
	public void setCommentsCount(Long commentsCount) {
		this.commentsCount = commentsCount;
	}

	
	public Long getLovedCount() {
		return lovedCount == null ? 0 : lovedCount;
	}

	
	public void setLovedCount(Long lovedCount) {
		this.lovedCount = lovedCount;
	}

	
	public Long getFollowersCount() {
		return followersCount == null ? 0 : followersCount;
	}

	
	public void setFollowersCount(Long followersCount) {
		this.followersCount = followersCount;
	}

	
	public Long getNotificationsCount() {
		return notificationsCount == null ? 0 : notificationsCount;
	}

	
	public void setNotificationsCount(Long notificationsCount) {
		this.notificationsCount = notificationsCount;
	}

	
	public Long getFavoritePostsCount() {
		return favoritePostsCount == null ? 0 : favoritePostsCount;
	}

	
	public void setFavoritePostsCount(Long favoritePostsCount) {
		this.favoritePostsCount = favoritePostsCount;
	}

	
	public Long getFollowingCount() {
		return followingCount == null ? 0 : followingCount;
	}

	
	public void setFollowingCount(Long followingCount) {
		this.followingCount = followingCount;
	}

	
	public Long getTotalViews() {
		return totalViews == null ? 0 : totalViews;
	}

	
	public void setTotalViews(Long totalViews) {
		this.totalViews = totalViews;
	}

	
	public String getThumbnailsLink() {
		return thumbnailsLink == null ? "" : thumbnailsLink;
	}

	
	public void setThumbnailsLink(String thumbnailsLink) {
		this.thumbnailsLink = thumbnailsLink;
	}

	
	public String getUserCoverLink() {
		return userCoverLink == null ? "" : userCoverLink;
	}

	
	public void setUserCoverLink(String userCoverLink) {
		this.userCoverLink = userCoverLink;
	}

	
	public Long getPostsLastModified() {
		return postsLastModified == null ? 0 : postsLastModified;
	}

	
	public void setPostsLastModified(Long postsLastModified) {
		this.postsLastModified = postsLastModified;
	}

	
	public long getPriberioChannelOneToOneRelId() {
		return PriberioChannelOneToOneRelId;
	}

	
	public void setPriberioChannelOneToOneRelId(long PriberioChannelOneToOneRelId) {
		this.PriberioChannelOneToOneRelId = PriberioChannelOneToOneRelId;
	}

	
	public long getPriberioMemeToSubscribedUsers() {
		return PriberioMemeToSubscribedUsers;
	}

	
	public void setPriberioMemeToSubscribedUsers(long PriberioMemeToSubscribedUsers) {
		this.PriberioMemeToSubscribedUsers = PriberioMemeToSubscribedUsers;
	}

	
	public long getPriberioMemeToFollowedUsers() {
		return PriberioMemeToFollowedUsers;
	}

	
	public void setPriberioMemeToFollowedUsers(long PriberioMemeToFollowedUsers) {
		this.PriberioMemeToFollowedUsers = PriberioMemeToFollowedUsers;
	}

	
	public long getPriberioMemeToFollowers() {
		return PriberioMemeToFollowers;
	}

	
	public void setPriberioMemeToFollowers(long PriberioMemeToFollowers) {
		this.PriberioMemeToFollowers = PriberioMemeToFollowers;
	}

	
	public long getPriberioDiscoverOneToManyRelId() {
		return PriberioDiscoverOneToManyRelId;
	}

	
	public void setPriberioDiscoverOneToManyRelId(long PriberioDiscoverOneToManyRelId) {
		this.PriberioDiscoverOneToManyRelId = PriberioDiscoverOneToManyRelId;
	}

	
	public long getPriberioConversationOneToManyRelId() {
		return PriberioConversationOneToManyRelId;
	}

	
	public void setPriberioConversationOneToManyRelId(long PriberioConversationOneToManyRelId) {
		this.PriberioConversationOneToManyRelId = PriberioConversationOneToManyRelId;
	}

	
	/**
	 * Loads the channel lazily and caches it under the key it was loaded for, reloading only when
	 * PriberioChannelOneToOneRelId changes. A reload needs an attached session or it throws.
	 */
	public PriberioChannel getPriberioChannelToPriberioUser() {
		long __key = this.PriberioChannelOneToOneRelId;
		// greenDAO's load returns null when no row has this key, and that null is cached until the
		// key changes.
		if (PriberioChannelToPriberioUser__resolvedKey == null || !PriberioChannelToPriberioUser__resolvedKey.equals(__key)) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			PriberioChannelDao targetDao = daoSession.getPriberioChannelDao();
			PriberioChannel PriberioChannelToPriberioUserNew = targetDao.load(__key);
			// The channel and its key are assigned together under the lock, so another thread
			// never sees a channel paired with the wrong key.
			synchronized (this) {
				PriberioChannelToPriberioUser = PriberioChannelToPriberioUserNew;
				PriberioChannelToPriberioUser__resolvedKey = __key;
			}
		}
		return PriberioChannelToPriberioUser;
	}

	
	/**
	 * Rejects null because the key column cannot be null. It copies the channel's id into the key
	 * and marks it as resolved, so the next getter call skips the load.
	 */
	public void setPriberioChannelToPriberioUser(PriberioChannel PriberioChannelToPriberioUser) {
		if (PriberioChannelToPriberioUser == null) {
			throw new DaoException("To-one property 'PriberioChannelOneToOneRelId' has not-null constraint; cannot set to-one to null");
		}
		
		synchronized (this) {
			this.PriberioChannelToPriberioUser = PriberioChannelToPriberioUser;
			PriberioChannelOneToOneRelId = PriberioChannelToPriberioUser.getId();
			PriberioChannelToPriberioUser__resolvedKey = PriberioChannelOneToOneRelId;
		}
	}

	
	/**
	 * Loads this user's posts by id once and caches the list; resetUserToOwnPosts clears it so the
	 * next call queries again.
	 */
	public List<PriberioPost> getUserToOwnPosts() {
		if (userToOwnPosts == null) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			PriberioPostDao targetDao = daoSession.getPriberioPostDao();
			List<PriberioPost> userToOwnPostsNew = targetDao._queryPriberioUser_UserToOwnPosts(id);
			synchronized (this) {
				// Re-checked under the lock so that, if two threads race, the first list stored is
				// kept.
				if(userToOwnPosts == null) {
					userToOwnPosts = userToOwnPostsNew;
				}
			}
		}
		return userToOwnPosts;
	}

 
	public synchronized void resetUserToOwnPosts() {
		userToOwnPosts = null;
	}

	
	/**
	 * delete, update and refresh each need an attached DAO and throw DaoException otherwise.
	 */
	public void delete() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}    
		myDao.delete(this);
	}

	
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}    
		myDao.update(this);
	}

	
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}    
		myDao.refresh(this);
	}

	/**
	 * Same result as getAbout.
	 */
	public String getBiographyText(){

		return this.about ==  null? "":this.about;
	}

	/**
	 * True whenever the state was set, including to 0, which lets callers tell an unfollowed user
	 * from an unknown state.
	 */
	public boolean isFollowedAvailable() {
		return isFollowed != null;
	}
}

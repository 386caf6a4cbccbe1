/*
 * Holds the signed-in user's own profile as a DAO-backed entity. The JSON constructor copies a
 * server user object into the fields. Getters turn null fields into empty strings, zero or false.
 * getChangedColumns reports which columns currently hold values. __setDaoSession must attach a
 * session before any of these work: the lazy to-many relation getters (which query through that
 * session), delete, update and refresh (which go through the entity's own DAO), or the follow
 * counters, which change a count and then persist it at once with update().
 */
package com.priberio.scheme;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.priberio.base.BaseEntity2;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.session.Gender;

import de.greenrobot.dao.DaoException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * Shares id and the updateTimers hook with BaseEntity2. Every persisted field is a boxed type, so
 * null can mean "not set", and the public getters hide that null from callers.
 */
public class PriberioMe extends BaseEntity2 {

    private String username;
    private String emailAddress;
    private String firstname;
    private String lastname;
    private String gender;
    private String location;
    private String largeUserPicUrl;
    private java.util.Date birthday;
    private Boolean isVerified;
    private Boolean isSuperAdmin;
    private Boolean isPrivate;
    private Boolean isFollowed;
    private Boolean isBranded;
    private Boolean hasValidConversationPage;
    private String biographyText;
    private Long favoritesCount;
    private Long lovedCount;
    private Long viewCount;
    private Long postsCount;
    private Long followersCount;
    private Long followingUsersCount;
    private Long followingChannelsCount;
    private Integer unreadMessageCount;
    private Integer unreadNotificationsCount;
    private String coverImageUrl;
    private String userPic;

    // KEEP FIELDS - put your custom fields here
    private Long postLastModified;
    /**
     * These three timestamps and subscribedCount are kept outside the column mapping. updateTimers
     * resets the timestamps to zero, and getChangedColumns only lists them once they are above
     * zero.
     */
    private Long favoritesLastModify;
    private Long notificationsLastModified;
    private Integer subscribedCount;
    // KEEP FIELDS END
    
    /** Used to resolve relations */
	private transient DaoSession daoSession;
    

    /** Used for active entity operations. */
    private transient PriberioMeDao myDao;

    /**
     * Each list is null until its getter first loads it from the session. The matching reset
     * method sets it back to null so that the next get runs a fresh query; editing a loaded list
     * changes nothing in storage.
     */
    private List<PriberioPost> meToFavoritePosts;
    private List<PriberioPost> meToOwnPosts;
    private List<PriberioPost> meToLovedPosts;
    private List<PriberioPost> meToRepostPosts;
    private List<PriberioUser> meToSubscribedUsers;
    private List<PriberioUser> meToFollowedUsers;
    private List<PriberioUser> meToFollowers;
    private List<PriberioChannel> meToChannels;
    private List<PriberioNotification> meToNotifications;

    /**
     * Accepts two JSON shapes. If the payload has a "User" key, id, username and both names come
     * from that nested object, and if it resolves to null those four stay unset. Otherwise they
     * are read from the top level. Every other field is always read from the top level, whichever
     * shape arrived.
     */
    @SuppressLint("SimpleDateFormat")
	public PriberioMe(JsonObjectWrapper user_json){
    	if(user_json.has("User")){
    		JsonObjectWrapper myself = user_json.optObject("User");
    		if(myself != null){
    			id = myself.optLong("id");
    			username = myself.optString("username");
    			firstname = myself.optString("first_name");
    			lastname = myself.optString("last_name");
    		}
    	}else{
	    	id = user_json.optLong("id");
	    	username = user_json.optString("username");
	    	firstname = user_json.optString("first_name");
	    	lastname = user_json.optString("last_name");
    	}
	    // Neither the follow state nor the conversation-page flag is taken from the JSON; both
	    // start as false for a freshly parsed profile.
	    isFollowed = false;
	    if(user_json.has("birth_date"))
	    {
	    	// The date must be in yyyy-MM-dd form, parsed with the default locale and time zone.
	    	// Text that does not parse is swallowed, so birthday stays null and getChangedColumns
	    	// leaves BIRTHDAY out.
	    	try{
	    		birthday = new SimpleDateFormat("yyyy-MM-dd").parse(user_json.optString("birth_date"));
	    	}catch(Exception e){}
	    }
	    gender = user_json.optString("gender");
	    location = user_json.optString("location");
	    postsCount = user_json.optLong("num_posts");
	    lovedCount = user_json.optLong("sum_loves");
	    followersCount = user_json.optLong("followed_count");
	    isVerified = user_json.getBooleanOrNull("is_verified");
	    isBranded = user_json.getBooleanOrNull("is_branded");
	    isPrivate = user_json.getBooleanOrNull("is_private");
	    isSuperAdmin = user_json.getBooleanOrNull("is_super_admin");
	    // URLs are built as prefix + size + "." + ext. For example, prefix "img/u7_", sizes
	    // ["s","l"] and ext "jpg" give "img/u7_s.jpg" and "img/u7_l.jpg". Any failure is
	    // swallowed. With a single size entry the small URL is set before reading index 1 throws,
	    // so largeUserPicUrl alone stays null.
	    try{
	    	JsonObjectWrapper user_pic = user_json.getObject("thumbnails");
	    	JSONArray sizes = user_pic.getArray("sizes");
	    	userPic = user_pic.optString("prefix") + sizes.getString(0) + "." + user_pic.optString("ext");
	    	largeUserPicUrl = user_pic.optString("prefix") + sizes.getString(1) + "." + user_pic.optString("ext");
	    }catch(Exception e){}
	    coverImageUrl = user_json.optString("user_cover");
	    emailAddress = user_json.optString("email");
	    biographyText = user_json.optString("bio");
	    // favoritesCount is always zero after parsing, whatever the JSON holds. Because zero fails
	    // the "> 0" test, FAVORITES_COUNT is left out of getChangedColumns until a setter raises
	    // it.
	    favoritesCount = Long.valueOf(0);
	    viewCount = user_json.optLong("sum_views");
	    followingUsersCount = user_json.optLong("following_count");
	    followingChannelsCount = user_json.optLong("followed_channels_count");
	    unreadMessageCount = user_json.optInt("unread_messages_count");
	    unreadNotificationsCount = user_json.optInt("unread_notifications_count");
	    // Runs after the fields are parsed, so the parsed profile always starts with all three
	    // sync timestamps at zero.
	    updateTimers();
	    hasValidConversationPage = false;
    }
    
    @Override
    protected void updateTimers(){
    	super.updateTimers();
    	notificationsLastModified = Long.valueOf(0);
		postLastModified = Long.valueOf(0);
		favoritesLastModify = Long.valueOf(0);
    }
    
    /**
     * Looks only at the first and last loaded notifications and takes the larger id, so the result
     * is the true maximum only when the list is ordered by id in either direction. For example,
     * ids [12, 8, 3] give 12. An empty list gives 0. If the relation is not loaded and no session
     * is attached, the getter throws DaoException.
     */
    public long getNewestNotificationId(){
    	
    	long id = 0;
    	List<PriberioNotification> notifications = getMeToNotifications(); 
    	if ((notifications != null) && (!notifications.isEmpty())){
    		if (notifications.size() == 1){
    			id = notifications.get(0).getId();   				  				
			}
			else{	
				id = Math.max(notifications.get(0).getId(), notifications.get(notifications.size() -1).getId());
			}
    	}
    	
    	return id;
    }
    
    /**
     * Leaves every field null, so every getter returns its empty default until values are set.
     */
    public PriberioMe() {
    }

    public PriberioMe(Long id) {
        this.id = id;
    }

    /**
     * Assigns every persisted field exactly as given, with no parsing, defaults or null
     * substitution, unlike the JSON constructor.
     */
    public PriberioMe(Long id, String username, String emailAddress, String firstname, String lastname, String gender, String location, String largeUserPicUrl, java.util.Date birthday, Boolean isVerified, Boolean isSuperAdmin, Boolean isPrivate, Boolean isFollowed, Boolean isBranded, Boolean hasValidConversationPage, String biographyText, Long favoritesCount, Long lovedCount, Long viewCount, Long postsCount, Long followersCount, Long followingUsersCount, Long followingChannelsCount, Integer unreadMessageCount, Integer unreadNotificationsCount, String coverImageUrl, String userPic, Long postLastModified, Long favoritesLastModify, Long notificationsLastModified, Integer subscribedCount) {
        this.id = id;
        this.username = username;
        this.emailAddress = emailAddress;
        this.firstname = firstname;
        this.lastname = lastname;
        this.gender = gender;
        this.location = location;
        this.largeUserPicUrl = largeUserPicUrl;
        this.birthday = birthday;
        this.isVerified = isVerified;
        this.isSuperAdmin = isSuperAdmin;
        this.isPrivate = isPrivate;
        this.isFollowed = isFollowed;
        this.isBranded = isBranded;
        this.hasValidConversationPage = hasValidConversationPage;
        this.biographyText = biographyText;
        this.favoritesCount = favoritesCount;
        this.lovedCount = lovedCount;
        this.viewCount = viewCount;
        this.postsCount = postsCount;
        this.followersCount = followersCount;
        this.followingUsersCount = followingUsersCount;
        this.followingChannelsCount = followingChannelsCount;
        this.unreadMessageCount = unreadMessageCount;
        this.unreadNotificationsCount = unreadNotificationsCount;
        this.coverImageUrl = coverImageUrl;
        this.userPic = userPic;
        this.postLastModified = postLastModified;
        this.favoritesLastModify = favoritesLastModify;
        this.notificationsLastModified = notificationsLastModified;
        this.subscribedCount = subscribedCount;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: myDao becomes null as well, after which delete,
        // update, refresh and any relation getter whose list is not loaded yet throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPriberioMeDao() : null;
    }

    /**
     * Names of the columns whose values are set (non-empty, non-null or positive). The two unread
     * counts are listed unless negative, so a count that drops to zero is stored.
     */
    @Override
    public String[] getChangedColumns(){
    	// Works in two passes over the same conditions. The first pass counts the columns so the
    	// array can be sized exactly, and the second pass fills it in the same order. A condition
    	// added to or changed in only one pass either overruns the array or leaves null slots at
    	// its end.
    	int count = 0 ;
    	// A null or non-positive id is treated as not yet assigned, so "_id" is left out.
    	if((id != null) && (id > 0))
    		count++;
    	if(!TextUtils.isEmpty(username))
    		count++;
    	if(!TextUtils.isEmpty(emailAddress))
    		count++;
    	if(!TextUtils.isEmpty(firstname))
    		count++;
    	if(!TextUtils.isEmpty(lastname))
    		count++;
    	if(!TextUtils.isEmpty(gender))
    		count++;
    	if(!TextUtils.isEmpty(location))
    		count++;
    	if(!TextUtils.isEmpty(largeUserPicUrl))
    		count++;
    	if(birthday != null)
    		count++;
    	if(isVerified != null)
    		count++;
    	if(isSuperAdmin != null)
    		count++;
    	if(isPrivate != null)
    		count++;
    	if(isFollowed != null)
    		count++;
    	if(isBranded != null)
    		count++;
    	if(hasValidConversationPage != null)
    		count++;
    	if(!TextUtils.isEmpty(biographyText))
    		count++;
    	if((favoritesCount != null) && (favoritesCount > 0))
    		count++;
    	if((lovedCount != null) && (lovedCount > 0))
    		count++;
    	if((viewCount != null) && (viewCount > 0))
    		count++;
    	if((postsCount != null) && (postsCount > 0))
    		count++;
    	if((followersCount != null) && (followersCount > 0))
    		count++;
    	if((followingUsersCount != null) && (followingUsersCount > 0))
    		count++;
    	if((followingChannelsCount != null) && (followingChannelsCount > 0))
    		count++;
    	// The getter turns a null count into 0, so this column is counted even when the field
    	// itself is null, and a fully empty entity still reports both unread columns.
    	if(getUnreadMessageCount() >= 0)
    		count++;
    	if(getUnreadNotificationsCount() >= 0)
    		count++;
    	if(!TextUtils.isEmpty(coverImageUrl))
    		count++;
    	if(!TextUtils.isEmpty(userPic))
    		count++;
    	if((postLastModified != null) && (postLastModified > 0))
    		count++;
    	if((favoritesLastModify != null) && (favoritesLastModify > 0))
    		count++;
    	if((notificationsLastModified != null) && (notificationsLastModified > 0))
    		count++;
    	if((subscribedCount != null) && (subscribedCount > 0))
    		count++;
    	
    	// For example, an entity holding only id 5, username "ann" and null unread counts yields
    	// ["_id", "USERNAME", "UNREAD_MESSAGE_COUNT", "UNREAD_NOTIFICATIONS_COUNT"].
    	String[] columns = new String[count];
    	int i = 0 ;
    	if((id != null) && (id > 0))
    		columns[i++]="_id";
    	
    	if(!TextUtils.isEmpty(username))
    		columns[i++]="USERNAME";
    	if(!TextUtils.isEmpty(emailAddress))
    		columns[i++]="EMAIL_ADDRESS";
    	if(!TextUtils.isEmpty(firstname))
    		columns[i++]="FIRSTNAME";
    	if(!TextUtils.isEmpty(lastname))
    		columns[i++]="LASTNAME";
    	if(!TextUtils.isEmpty(gender))
    		columns[i++]="GENDER";
    	if(!TextUtils.isEmpty(location))
    		columns[i++]="LOCATION";
    	if(!TextUtils.isEmpty(largeUserPicUrl))
    		columns[i++]="LARGE_USER_PIC_URL";
    	if(birthday != null)
    		columns[i++]="BIRTHDAY";
    	if(isVerified != null)
    		columns[i++]="IS_VERIFIED";
    	if(isSuperAdmin != null)
    		columns[i++]="IS_SUPER_ADMIN";
    	if(isPrivate != null)
    		columns[i++]="IS_PRIVATE";
    	if(isFollowed != null)
    		columns[i++]="IS_FOLLOWED";
    	if(isBranded != null)
    		columns[i++]="IS_BRANDED";
    	if(hasValidConversationPage != null)
    		columns[i++]="HAS_VALID_CONVERSATION_PAGE";
    	if(!TextUtils.isEmpty(biographyText))
    		columns[i++]="BIOGRAPHY_TEXT";
    	if((favoritesCount != null) && (favoritesCount > 0))
    		columns[i++]="FAVORITES_COUNT";
    	if((lovedCount != null) && (lovedCount > 0))
    		columns[i++]="LOVED_COUNT";
    	if((viewCount != null) && (viewCount > 0))
    		columns[i++]="VIEW_COUNT";
    	if((postsCount != null) && (postsCount > 0))
    		columns[i++]="POSTS_COUNT";
    	if((followersCount != null) && (followersCount > 0))
    		columns[i++]="FOLLOWERS_COUNT";
    	if((followingUsersCount != null) && (followingUsersCount > 0))
    		columns[i++]="FOLLOWING_USERS_COUNT";
    	if((followingChannelsCount != null) && (followingChannelsCount > 0))
    		columns[i++]="FOLLOWING_CHANNELS_COUNT";
    	if(getUnreadMessageCount() >= 0)
    		columns[i++]="UNREAD_MESSAGE_COUNT";
    	if(getUnreadNotificationsCount() >= 0)
    		columns[i++]="UNREAD_NOTIFICATIONS_COUNT";
    	if(!TextUtils.isEmpty(coverImageUrl))
    		columns[i++]="COVER_IMAGE_URL";
    	if(!TextUtils.isEmpty(userPic))
    		columns[i++]="USER_PIC";
    	if((postLastModified != null) && (postLastModified > 0))
    		columns[i++]="POST_LAST_MODIFIED";
    	if((favoritesLastModify != null) && (favoritesLastModify > 0))
    		columns[i++]="FAVORITES_LAST_MODIFY";
    	if((notificationsLastModified != null) && (notificationsLastModified > 0))
    		columns[i++]="NOTIFICATIONS_LAST_MODIFIED";
    	if((subscribedCount != null) && (subscribedCount > 0))
    		columns[i++]="SUBSCRIBED_COUNT";

    	return columns;
    }
    
    public String getUsername() {
    	// The string getters return "" instead of null, so callers can concatenate or compare the
    	// result without checking it; the raw null is still what getChangedColumns and the DAO
    	// see.
    	return username == null? "" : username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmailAddress() {
    	return emailAddress == null? "" : emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getFirstname() {
    	return firstname == null? "" : firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
    	return lastname == null? "" : lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLocation() {
    	return location == null? "" : location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLargeUserPicUrl() {
    	return largeUserPicUrl == null? "" : largeUserPicUrl;
    }

    public void setLargeUserPicUrl(String largeUserPicUrl) {
        this.largeUserPicUrl = largeUserPicUrl;
    }

    public java.util.Date getBirthday() {
    	// Unlike the string and count getters, birthday has no default and is returned as null
    	// when unset.
    	return birthday == null? null : birthday;
    }

    public void setBirthday(java.util.Date birthday) {
        this.birthday = birthday;
    }

    /**
     * The getIs* accessors return the raw Boolean, null included, while the matching is* methods
     * below map null to false.
     */
    public Boolean getIsVerified() {
        return isVerified;
    }

    public boolean isVerified() {
        return isVerified == null? false : isVerified;
    }

    public void setIsVerified(Boolean isVerified) {
        this.isVerified = isVerified;
    }

    public Boolean getIsSuperAdmin() {
        return isSuperAdmin;
    }

    public boolean isSuperAdmin() {
        return isSuperAdmin == null? false : isSuperAdmin;
    }

    public void setIsSuperAdmin(Boolean isSuperAdmin) {
        this.isSuperAdmin = isSuperAdmin;
    }

    public Boolean getIsPrivate() {
        return isPrivate;
    }

    public boolean isPrivate() {
        return isPrivate == null? false : isPrivate;
    }

    public void setIsPrivate(Boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public Boolean getIsFollowed() {
        return isFollowed;
    }

    public boolean isFollowed() {
        return isFollowed == null? false : isFollowed;
    }
    
    public void setIsFollowed(Boolean isFollowed) {
        this.isFollowed = isFollowed;
    }

    public Boolean getIsBranded() {
        return isBranded;
    }

    public boolean isBranded() {
        return isBranded == null? false : isBranded;
    }

    public void setIsBranded(Boolean isBranded) {
        this.isBranded = isBranded;
    }

    public Boolean getHasValidConversationPage() {
        return hasValidConversationPage;
    }

    public boolean hasValidConversationPage() {
        return hasValidConversationPage == null? false : hasValidConversationPage;
    }
    
    public void setHasValidConversationPage(Boolean hasValidConversationPage) {
        this.hasValidConversationPage = hasValidConversationPage;
    }

    public String getBiographyText() {
    	return biographyText == null? "" : biographyText;
    }

    public void setBiographyText(String biographyText) {
        this.biographyText = biographyText;
    }

    public Long getFavoritesCount() {
    	// Each count getter maps null to zero, so arithmetic such as isFollowingAnyChannelOrUser
    	// never unboxes a null.
    	return favoritesCount == null? Long.valueOf(0) : favoritesCount;
    }

    public void setFavoritesCount(Long favoritesCount) {
        this.favoritesCount = favoritesCount;
    }

    public Long getLovedCount() {
    	return lovedCount == null? Long.valueOf(0) :lovedCount;
    }

    public void setLovedCount(Long lovedCount) {
        this.lovedCount = lovedCount;
    }

    public Long getViewCount() {
    	return viewCount == null? Long.valueOf(0) : viewCount;
    }

    public void setViewCount(Long viewCount) {
        this.viewCount = viewCount;
    }

    public Long getPostsCount() {
    	return postsCount == null? Long.valueOf(0) : postsCount;
    }

    public void setPostsCount(Long postsCount) {
        this.postsCount = postsCount;
    }

    public Long getFollowersCount() {
    	return followersCount == null? Long.valueOf(0) :followersCount;
    }

    public void setFollowersCount(Long followersCount) {
        this.followersCount = followersCount;
    }

    public Long getFollowingUsersCount() {
    	return followingUsersCount == null? Long.valueOf(0)  : followingUsersCount;
    }

    public void setFollowingUsersCount(Long followingUsersCount) {
        this.followingUsersCount = followingUsersCount;
    }

    public Long getFollowingChannelsCount() {
    	return followingChannelsCount == null? Long.valueOf(0)  : followingChannelsCount;
    }

    public void setFollowingChannelsCount(Long followingChannelsCount) {
        this.followingChannelsCount = followingChannelsCount;
    }

    public Integer getUnreadMessageCount() {
    	return unreadMessageCount == null? Integer.valueOf(0)  : unreadMessageCount;
    }

    public void setUnreadMessageCount(Integer unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public Integer getUnreadNotificationsCount() {
    	return unreadNotificationsCount == null? Integer.valueOf(0)  : unreadNotificationsCount;
    }

    public void setUnreadNotificationsCount(Integer unreadNotificationsCount) {
        this.unreadNotificationsCount = unreadNotificationsCount;
    }

    public String getCoverImageUrl() {
    	return coverImageUrl == null? "" : coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public String getUserPic() {
    	return userPic == null? "" : userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    // KEEP METHODS - put your custom methods here
    public Long getPostLastModified() {
    	return postLastModified == null? Long.valueOf(0) : postLastModified;
	}

	public void setPostLastModified(Long postLastModified) {
		this.postLastModified = postLastModified;
	}

	public Long getFavoritesLastModify() {
		return favoritesLastModify == null? Long.valueOf(0) : favoritesLastModify;
	}

	public void setFavoritesLastModify(Long favoritesLastModify) {
		this.favoritesLastModify = favoritesLastModify;
	}

	public Long getNotificationsLastModified() {
		return notificationsLastModified == null? Long.valueOf(0) : notificationsLastModified;
	}

	public void setNotificationsLastModified(Long notificationsLastModified) {
		this.notificationsLastModified = notificationsLastModified;
	}
	
	public Integer getSubscribedCount() {
		return subscribedCount == null? Integer.valueOf(0) : subscribedCount;
	}

	public void setSubscribedCount(Integer subscribedCount) {
		this.subscribedCount = subscribedCount;
	}
    // KEEP METHODS END

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PriberioPost> getMeToFavoritePosts() {
        // Lazy load: the query runs outside the lock, and the result is stored only if no other
        // thread stored one first. Two threads may both query on first access, but each returns
        // the list that was stored first. Once loaded, the list is returned without needing a
        // session.
        if (meToFavoritePosts == null) {
        	if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
        	// The relation is keyed by this entity's id, so an entity whose id was never set
        	// queries with a null key.
        	List<PriberioPost> favoritePosts = daoSession.getPriberioPostDao()._queryPriberioMe_MeToFavoritePosts(id);

            synchronized (this) {
                if(meToFavoritePosts == null) {
                    meToFavoritePosts = favoritePosts;
                }
            }
        }
        return meToFavoritePosts;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMeToFavoritePosts() {
        meToFavoritePosts = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PriberioPost> getMeToOwnPosts() {
        if (meToOwnPosts == null) {
        	if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
        	List<PriberioPost> ownPosts = daoSession.getPriberioPostDao()._queryPriberioMe_MeToOwnPosts(id);

            synchronized (this) {
                if(meToOwnPosts == null) {
                    meToOwnPosts = ownPosts;
                }
            }
        }
        return meToOwnPosts;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMeToOwnPosts() {
        meToOwnPosts = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PriberioPost> getMeToLovedPosts() {
        if (meToLovedPosts == null) {
        	if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
        	List<PriberioPost> lovedPosts = daoSession.getPriberioPostDao()._queryPriberioMe_MeToLovedPosts(id);

            synchronized (this) {
                if(meToLovedPosts == null) {
                    meToLovedPosts = lovedPosts;
                }
            }
        }
        return meToLovedPosts;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMeToLovedPosts() {
        meToLovedPosts = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PriberioPost> getMeToRepostPosts() {
        if (meToRepostPosts == null) {
        	if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
        	List<PriberioPost> repostPosts = daoSession.getPriberioPostDao()._queryPriberioMe_MeToRepostPosts(id);

            synchronized (this) {
                if(meToRepostPosts == null) {
                	meToRepostPosts = repostPosts;
                }
            }
        }
        return meToRepostPosts;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMeToRepostPosts() {
    	meToRepostPosts = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PriberioUser> getMeToSubscribedUsers() {
        if (meToSubscribedUsers == null) {
        	if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
        	List<PriberioUser> subscribedUsers = daoSession.getPriberioUserDao()._queryPriberioMe_MeToSubscribedUsers(id);

        	synchronized (this) {
                if(meToSubscribedUsers == null) {
                	meToSubscribedUsers = subscribedUsers;
                }
            }
        }
        return meToSubscribedUsers;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMeToSubscribedUsers() {
    	meToSubscribedUsers = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PriberioUser> getMeToFollowedUsers() {
        if (meToFollowedUsers == null) {
        	if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
        	List<PriberioUser> followedUsers = daoSession.getPriberioUserDao()._queryPriberioMe_MeToFollowedUsers(id);

            synchronized (this) {
                if(meToFollowedUsers == null) {
                	meToFollowedUsers = followedUsers;
                }
            }
        }
        return meToFollowedUsers;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMeToFollowedUsers() {
    	meToFollowedUsers = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PriberioUser> getMeToFollowers() {
        if (meToFollowers == null) {
        	if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
        	List<PriberioUser> followers = daoSession.getPriberioUserDao()._queryPriberioMe_MeToFollowers(id);

            synchronized (this) {
                if(meToFollowers == null) {
                	meToFollowers = followers;
                }
            }
        }
        return meToFollowers;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMeToFollowers() {
    	meToFollowers = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PriberioChannel> getMeToChannels() {
        if (meToChannels == null) {
        	if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
        	List<PriberioChannel> channels = daoSession.getPriberioChannelDao()._queryPriberioMe_MeToChannels(id);

            synchronized (this) {
                if(meToChannels == null) {
                	meToChannels = channels;
                }
            }
        }
        return meToChannels;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMeToChannels() {
    	meToChannels = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PriberioNotification> getMeToNotifications() {
        if (meToNotifications == null) {
        	if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
        	List<PriberioNotification> notifications = daoSession.getPriberioNotificationDao()._queryPriberioMe_MeToNotifications(id);

            synchronized (this) {
                if(meToNotifications == null) {
                	meToNotifications = notifications;
                }
            }
        }
        return meToNotifications;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMeToNotifications() {
    	meToNotifications = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Requires an attached session (see __setDaoSession); otherwise it throws before touching
        // storage. update and refresh below follow the same rule.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

	// KEEP METHODS - put your custom methods here
	public String getFullName() {
		// Returns "" only when both names are empty. Otherwise it joins the null-safe getters with
		// one space, so first name "Ann" with a null last name gives "Ann " with a trailing space.
		return TextUtils.isEmpty(firstname) && TextUtils.isEmpty(lastname) ? "" : getFirstname() + " " + getLastname();
	}

	long getLovesCount() {
		// Unboxes the field directly instead of going through getLovedCount, so a null lovedCount
		// throws NullPointerException here instead of returning 0.
		return lovedCount;
	}

	public Gender getGender() {
		// The stored gender is a code string: "2" maps to MALE and "1" to FEMALE. Any other value,
		// null included, gives UNDEFINED.
		if("2".equals(gender))
			return Gender.MALE;
		
		if("1".equals(gender))
			return Gender.FEMALE;
	
		return Gender.UNDEFINED;
	}

	public String getUserPicUrl() {
		// Returns the raw field, which may be null, unlike getUserPic, which returns "" in that
		// case.
		return this.userPic;
	}

	public String getMeGender() {
		// Returns the raw gender code string with null mapped to "", unlike getGender, which maps
		// the code to the enum.
		return this.gender == null? "" : this.gender;
	}

	public long getHighestId() {
    	// Uses the same end-points rule as getNewestNotificationId: only the first and last own
    	// posts are compared. With no session and no loaded list, the getter throws DaoException.
    	List<PriberioPost> myPosts = getMeToOwnPosts(); 
    	if (myPosts.isEmpty()){
    		return 0;
    	}
    	
    	if (myPosts.size() == 1){
    		return myPosts.get(0).getId();
    	}
    	
		return Math.max(myPosts.get(0).getId(), myPosts.get(myPosts.size() -1).getId());
	}

	public void decFollowingCount() {
		// Clamped at zero, so a count of 0 stays 0 instead of becoming -1. The change is written
		// at once through update(), which throws DaoException if the entity is detached, after the
		// in-memory value has already changed.
		followingUsersCount = Math.max(0 , followingUsersCount - 1);
		update();
	}

	public void incFollowingCount() {
		// Increments the boxed field in place, then persists through update(). A detached entity
		// therefore keeps the new count in memory even though update() throws.
		followingUsersCount++;
		update();
	}

	public Long getFollowingCount() {
		// Alias over the users-only following count; followed channels are not included.
		return getFollowingUsersCount();
	}

	public void setFollowingCount(Long followingCount) {
		setFollowingUsersCount(followingCount);
	}

	public boolean isFollowingAnyChannelOrUser() {
		// Sums channel and user follow counts, with null read as 0, so it is true as soon as
		// either count is positive.
		return (getFollowingChannelsCount() + getFollowingUsersCount()) > 0;
	}
    // KEEP METHODS END

}

/*
 * Maps a channel between the server's JSON, the local greenDAO store and the follow UI. The JSON
 * constructor fills the scalar fields, parses an embedded category and an optional hashtag
 * campaign into related entities, appends them to lists the caller supplies, and keeps the
 * posts-invalidate flag from any copy already in the database. Relations to the category, the
 * campaign and the post join rows load lazily through the DaoSession that __setDaoSession
 * provides. Each to-one getter caches its target together with the relation id it was loaded for.
 * Follow and unfollow send a network request, then in the callback update the follow flag, the
 * follower count and the current user's following count before notifying the caller.
 */
package com.priberio.scheme;

import android.graphics.Color;
import android.text.TextUtils;

import com.priberio.R;
import com.priberio.base.EntityType;
import com.priberio.base.FollowableEntity;
import com.priberio.base.SummaryEntity;
import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;
import com.priberio.global.GlobalContext;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.conversation.controller.FetchingManager;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.request.Callback;
import com.priberio.network.request.FollowedChannelsRequest2;
import com.priberio.network.request.UnfollowSubjectRequest;
import com.priberio.network.response.ApiResult;
import com.priberio.session.UserSession;
import com.priberio.ui.listviewadapters.FollowCallback;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel entity. id and isFollowed are inherited from FollowableEntity, and the relation id
 * fields are plain longs that stay 0 until a constructor or setter assigns them.
 */
public class PriberioChannel extends FollowableEntity implements SummaryEntity {
	

    /**
     * Nullable counters. The getters report null as 0, and getChangedColumns lists these only when
     * they are above 0.
     */
    private Long followersCount;
    private Long postsCount;
    private Long postsLastModified;

    /**
     * Nullable. getIsPostsListInvalidate returns the raw value, while isPostsListInvalidate() maps
     * null to false.
     */
    private Boolean isPostsListInvalidate;

    public Boolean getIsPostsListInvalidate() {
		return isPostsListInvalidate;
	}

	public boolean isPostsListInvalidate() {
		return isPostsListInvalidate == null ? false : isPostsListInvalidate.booleanValue();
	}

	public void setIsPostsListInvalidate(Boolean isPostsListInvalidate) {
		this.isPostsListInvalidate = isPostsListInvalidate;
	}

	private String name;
    private Boolean isBranded;
    private String channelCover;
    
	// KEEP FIELDS - put your custom fields here
    private List<PriberioPostJoinChannel> channelJoinTable;
	private List<PriberioPost> posts;
	// KEEP FIELDS END
    
    private long PriberioCategoryOneToOneRelId;
    private long PriberioHashtagCampaignOneToOneRelId;
    private long PriberioImageTransformOneToManyRelId;
    private long PriberioMeOneToManyRelId;
    private long PriberioDiscoverOneToManyRelId;
    private long PriberioCommentcommentToChannelsId;

    /**
     * Transient and set only by __setDaoSession, so a channel built from JSON stays detached. Any
     * lazy getter that needs to load, and delete, update or refresh, throw DaoException until the
     * channel is attached.
     */
    private transient DaoSession daoSession;
    private transient PriberioChannelDao myDao;


    private PriberioCategory PriberioCategoryToPriberioChannel;
    /**
     * Relation id the cached category was resolved for. The getter reloads whenever this differs
     * from PriberioCategoryOneToOneRelId, and null always forces a load.
     */
    private Long PriberioCategoryToPriberioChannel__resolvedKey;
    
    
    private PriberioHashtagCampaign PriberioHashtagCampaignToPriberioChannel;
    /**
     * Same caching rule as the category key, checked against PriberioHashtagCampaignOneToOneRelId.
     */
    private Long PriberioHashtagCampaignToPriberioChannel__resolvedKey;

    /**
     * Builds a channel from a server JSON object. Parsed category and campaign entities are
     * appended to categoryList and campaignList when those lists are non-null. An exception while
     * parsing either nested object is swallowed and leaves that relation as it was.
     */
    public PriberioChannel(JsonObjectWrapper json, List<PriberioCategory> categoryList,
    		List<PriberioHashtagCampaign> campaignList) {
    	
    	// A placeholder category with resolved key 0 matches the default relation id 0, so
    	// getPriberioCategoryToPriberioChannel returns it without a DAO load even while no session is
    	// attached.
    	PriberioCategoryToPriberioChannel = new PriberioCategory();
    	PriberioCategoryToPriberioChannel__resolvedKey = 0L;
    	isPostsListInvalidate = false;
    	// Empty lists rather than null, so getChannelToPosts treats them as not loaded and runs
    	// the join query on first use.
    	channelJoinTable = new ArrayList<PriberioPostJoinChannel>();
    	posts = new ArrayList<PriberioPost>();
    	
    	id = json.optLong("id");
		name = json.optString("name");
		isFollowed = json.getBooleanOrNull("is_followed");
		isBranded = json.getBooleanOrNull("is_branded");
		
		// The cover is read only for branded channels. For others it stays null, and
		// getChannelCover returns an empty string.
		if (isBranded()) {
			channelCover = json.optString("channel_cover");
		}
		
		// Keep the invalidate flag of the channel already stored in the DB
		PriberioChannel dbChannel = DaoQueries.getInstance().getChannel(id);
		
		if (dbChannel != null) {
			isPostsListInvalidate = dbChannel.getIsPostsListInvalidate(); 
		}
		
		try {
			JsonObjectWrapper categoryObj = json.getObject("Category");
			long categoryId = categoryObj.getLong("id");
			
			String c = categoryObj.getString("color_name");
			// Strips the first and last character, then splits on commas: "(10,20,30)" gives 10,
			// 20 and 30. Fewer than three parts, or spaces around a number, make Integer.valueOf
			// or the indexing throw, and the empty catch keeps the placeholder category.
			String[] colors = c.substring(1, c.length() - 1).split(",");

			int colorR = Integer.valueOf(colors[0]);
			int colorG = Integer.valueOf(colors[1]);
			int colorB = Integer.valueOf(colors[2]);
	    	
	    	// The colour arguments go in blue, green, red order; keep it matched to the
	    	// PriberioCategory constructor.
	    	PriberioCategory priberioCategory = new PriberioCategory(Long.valueOf(categoryId), null, Integer.valueOf(colorB),
					Integer.valueOf(colorG), Integer.valueOf(colorR));
	    	
	    	if (categoryList != null) {
	    		categoryList.add(priberioCategory);
	    	}
	    	
	    	// Sets the relation id and the resolved key together, so getColor later uses this
	    	// object without a DAO load.
	    	setPriberioCategoryToPriberioChannel(priberioCategory);
		} catch (Exception ex) {
		}

    	
		try {
			
			// A missing "campaign" key leaves the campaign relation untouched. A present key for
			// which optObject returns null takes the removal branch.
			if (json.has("campaign")) {
				JsonObjectWrapper campaignObj = json.optObject("campaign");
				if (campaignObj == null) {
					
					if (PriberioHashtagCampaignToPriberioChannel != null) {
						DataManager.getInstance().getHashtagCampaignDao().delete(PriberioHashtagCampaignToPriberioChannel);
						PriberioHashtagCampaignToPriberioChannel = null;
					}
					
				} else {
					// Unlike the optString reads, a failure here or in getBoolean below ends the
					// whole campaign parse through the outer catch, and nothing is added to
					// campaignList.
					long hashtagCampaignId = campaignObj.getLong("id");
					
					String name = campaignObj.optString("name");
		        	String facebookHandle = campaignObj.optString("facebook_handle");
		        	String twitterHandle = campaignObj.optString("twitter_handle");
		        	String url = campaignObj.optString("url");
		        	String text = campaignObj.optString("text");
		        	boolean isPreRollManager = campaignObj.getBoolean("is_manager");
		        	String preRollPicAndroid = campaignObj.optString("asset_pic_android");
		        	String preRollVideoAndroid = campaignObj.optString("asset_vid_android");
		        	// -1 means no colour. It stays when the field is empty or Color.parseColor
		        	// rejects the value: "FF8800" becomes "#FF8800" and parses, while "zz" keeps
		        	// -1.
		        	int aggregationColor = -1;
		        	try {
		        		String colorName = campaignObj.optString("aggregation_color");
		        		if (!TextUtils.isEmpty(colorName)) {
		        			aggregationColor = Color.parseColor("#" + colorName);
		        		}
		        	} catch (Exception ex) {
	
		        	}
	
		        	PriberioHashtagCampaign priberioHashtagCampaign = new PriberioHashtagCampaign(Long.valueOf(hashtagCampaignId),
		        			name, facebookHandle, twitterHandle, url, text,
		        			Boolean.valueOf(isPreRollManager), preRollPicAndroid, preRollVideoAndroid, Integer.valueOf(aggregationColor));
		        	
		        	if (campaignList != null) {
		        		campaignList.add(priberioHashtagCampaign);
		        	}
		        	
		        	setPriberioHashtagCampaignToPriberioChannel(priberioHashtagCampaign);
				}
	        	
			}
			
		} catch (Exception ex) {
			
		}

		followersCount = json.optLong("followers_count");
		postsCount = json.optLong("posts_count");

        setEntityType(EntityType.PRIBERIO_CHANNEL);

        updateTimers();
    }

    // KEEP METHODS - put your custom methods here
    
    @Override
	public Double getLatitude() {
		return null;
	}
	@Override
	public Double getLongtitude() {
		return null;
	}
    // KEEP METHODS END

    public PriberioChannel() {
    }

    public PriberioChannel(Long id) {
        this.id = id;
    }

    /**
     * Sets every persisted column directly, with no defaults applied. The related objects stay
     * unresolved, with null resolved keys, and load on first access once a session is attached.
     */
    public PriberioChannel(Long id, Boolean isPostsListInvalidate, String name, Long followersCount, Long postsCount, 
    		Boolean isFollowed, Long postsLastModified, 
    		Boolean isBranded, String channelCover,
    		long PriberioCategoryOneToOneRelId, long PriberioHashtagCampaignOneToOneRelId,long PriberioImageTransformOneToManyRelId, long PriberioMeOneToManyRelId, long PriberioDiscoverOneToManyRelId,long PriberioCommentcommentToChannelsId) {
        this.id = id;
        this.isPostsListInvalidate = isPostsListInvalidate;
        this.name = name;
        this.followersCount = followersCount;
        this.postsCount = postsCount;
        this.isFollowed = isFollowed;
        this.postsLastModified = postsLastModified;
        this.isBranded = isBranded;
        this.channelCover = channelCover;
        this.PriberioCategoryOneToOneRelId = PriberioCategoryOneToOneRelId;
        this.PriberioHashtagCampaignOneToOneRelId = PriberioHashtagCampaignOneToOneRelId;
        this.PriberioImageTransformOneToManyRelId = PriberioImageTransformOneToManyRelId;
        this.PriberioMeOneToManyRelId = PriberioMeOneToManyRelId;
        this.PriberioDiscoverOneToManyRelId = PriberioDiscoverOneToManyRelId;
        this.PriberioCommentcommentToChannelsId = PriberioCommentcommentToChannelsId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity. myDao becomes null too, so delete, update and refresh
        // then throw.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPriberioChannelDao() : null;
    }
    
    @Override
    public String[] getChangedColumns(){
    	// Returns the names of the columns this entity holds values for, in two passes over the
    	// same conditions: the first counts and the second fills. Both passes must keep identical
    	// conditions and order, or the array ends up with null slots or overflows. Example: id 5,
    	// name "News", isFollowed true and everything else unset give 3 + 6 = 9 names.
    	int arrayLength = 0;
    	
    	if (id != null && id > 0l) {
    		arrayLength++;
    	}

    	if (isPostsListInvalidate != null) {
    		arrayLength++;
    	}
    	
    	if (!TextUtils.isEmpty(name)) {
    		arrayLength++;
    	}

    	if (followersCount != null && followersCount > 0) {
    		arrayLength++;
    	}
    	if (postsCount != null && postsCount > 0) {
    		arrayLength++;
    	}
    	
    	if (isFollowed != null) {
    		arrayLength++;
    	}
    	
    	if (postsLastModified != null && postsLastModified > 0) {
    		arrayLength++;
    	}
    	
    	if (isBranded != null) {
    		arrayLength++;
    	}

    	if (!TextUtils.isEmpty(channelCover)) {
    		arrayLength++;
    	}

    	// The six relation id columns are always written
    	arrayLength++;
    	
    	// The five extra slots plus the increment above make room for the six relation columns
    	// written at the end.
    	String[] ret = new String[arrayLength + 1 + 1 + 1 + 1 + 1];
    	int i = 0;
    	if (id != null && id > 0l) {
    		ret[i++] = "_id";
    	}
    	
    	if (isPostsListInvalidate != null) {
    		ret[i++] = "IS_POSTS_LIST_INVALIDATE";
    	}
    	
    	if (!TextUtils.isEmpty(name)) {
    		ret[i++] = "NAME";
    	}
    	
    	if (followersCount != null && followersCount > 0) {
    		ret[i++] ="FOLLOWERS_COUNT";
    	}
    	if (postsCount != null && postsCount > 0) {
    		ret[i++] ="POSTS_COUNT";
    	}
    	
    	if (isFollowed != null) {
    		ret[i++] ="IS_FOLLOWED";
    	}
    	
    	if (postsLastModified != null && postsLastModified > 0) {
    		ret[i++] ="POSTS_LAST_MODIFIED";
    	}
    	
    	if (isBranded != null) {
    		ret[i++] ="IS_BRANDED";
    	}
    	
    	if (!TextUtils.isEmpty(channelCover)) {
    		ret[i++] = "CHANNEL_COVER";
    	}
    	
    	ret[i++] ="PRIBERIO_CATEGORY_ONE_TO_ONE_REL_ID";
    	
    	ret[i++] ="PRIBERIO_HASHTAG_CAMPAIGN_ONE_TO_ONE_REL_ID";
    	
    	ret[i++] ="PRIBERIO_IMAGE_TRANSFORM_ONE_TO_MANY_REL_ID";
    	ret[i++] ="PRIBERIO_ME_ONE_TO_MANY_REL_ID";
    	ret[i++] ="PRIBERIO_DISCOVER_ONE_TO_MANY_REL_ID";
    	ret[i++] ="PRIBERIO_COMMENTCOMMENT_TO_CHANNELS_ID";

    	return ret;
    }


    @Override
    public Long getId() {
    	// A missing id reads as 0, the same value the relation id fields default to.
    	return id == null ? Long.valueOf(0) : id;
    }

    public void setId(Long id) {
        this.id = id;
    }


    @Override
    public String getName() {
        // Null reads as an empty string, so callers never get null.
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    @Override
    public Long getFollowersCount() {
        return followersCount == null ? Long.valueOf(0) : followersCount;
    }

    @Override
    public void setFollowersCount(Long followersCount) {
        this.followersCount = followersCount;
    }

    @Override
    public Long getPostsCount() {
        return postsCount == null ? Long.valueOf(0) : postsCount;
    }

    public void setPostsCount(Long postsCount) {
        this.postsCount = postsCount;
    }

    public Boolean getIsFollowed() {
        return isFollowed;
    }

    @Override
    public boolean isFollowed() {
        return isFollowed == null ? false : isFollowed.booleanValue();
    }

    @Override
    public void setIsFollowed(Boolean isFollowed) {
        this.isFollowed = isFollowed;
    }

    public Long getPostsLastModified() {
        return postsLastModified == null ? Long.valueOf(0) : postsLastModified;
    }

    public void setPostsLastModified(Long postsLastModified) {
        this.postsLastModified = postsLastModified;
    }

    public Boolean getIsBranded() {
        return isBranded;
    }

    public boolean isBranded() {
        return isBranded == null ? false : isBranded.booleanValue();
    }
    
    public void setIsBranded(Boolean isBranded) {
        this.isBranded = isBranded;
    }

    public String getChannelCover() {
        return channelCover == null ? "" : channelCover;
    }

    public void setChannelCover(String channelCover) {
        this.channelCover = channelCover;
    }

    public long getPriberioCategoryOneToOneRelId() {
        return PriberioCategoryOneToOneRelId;
    }

    public void setPriberioCategoryOneToOneRelId(long PriberioCategoryOneToOneRelId) {
        this.PriberioCategoryOneToOneRelId = PriberioCategoryOneToOneRelId;
    }

    public long getPriberioHashtagCampaignOneToOneRelId() {
        return PriberioHashtagCampaignOneToOneRelId;
    }

    public void setPriberioHashtagCampaignOneToOneRelId(long PriberioHashtagCampaignOneToOneRelId) {
        this.PriberioHashtagCampaignOneToOneRelId = PriberioHashtagCampaignOneToOneRelId;
    }

    public long getPriberioImageTransformOneToManyRelId() {
        return PriberioImageTransformOneToManyRelId;
    }

    public void setPriberioImageTransformOneToManyRelId(long PriberioImageTransformOneToManyRelId) {
        this.PriberioImageTransformOneToManyRelId = PriberioImageTransformOneToManyRelId;
    }

    public long getPriberioMeOneToManyRelId() {
        return PriberioMeOneToManyRelId;
    }

    public void setPriberioMeOneToManyRelId(long PriberioMeOneToManyRelId) {
        this.PriberioMeOneToManyRelId = PriberioMeOneToManyRelId;
    }

    public long getPriberioDiscoverOneToManyRelId() {
        return PriberioDiscoverOneToManyRelId;
    }

    public void setPriberioDiscoverOneToManyRelId(long PriberioDiscoverOneToManyRelId) {
        this.PriberioDiscoverOneToManyRelId = PriberioDiscoverOneToManyRelId;
    }

    public long getPriberioCommentcommentToChannelsId() {
        return PriberioCommentcommentToChannelsId;
    }

    public void setPriberioCommentcommentToChannelsId(long PriberioCommentcommentToChannelsId) {
        this.PriberioCommentcommentToChannelsId = PriberioCommentcommentToChannelsId;
    }

    /** To-one relationship, resolved on first access. */
    public PriberioCategory getPriberioCategoryToPriberioChannel() {
        // After the JSON constructor or setPriberioCategoryToPriberioChannel, the key and the
        // relation id match, so no session is needed. Changing the relation id through its setter
        // forces a reload, which throws when the entity is detached.
        long __key = this.PriberioCategoryOneToOneRelId;
        if (PriberioCategoryToPriberioChannel__resolvedKey == null || !PriberioCategoryToPriberioChannel__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PriberioCategoryDao targetDao = daoSession.getPriberioCategoryDao();
            // load returns null when no row has this id. That null is cached under the key, and
            // getColor then falls back to the default colour.
            PriberioCategory PriberioCategoryToPriberioChannelNew = targetDao.load(__key);
            // Only the assignment is locked; the load runs outside the lock, so two threads can
            // both query before one result is kept.
            synchronized (this) {
            	PriberioCategoryToPriberioChannel = PriberioCategoryToPriberioChannelNew;
            	PriberioCategoryToPriberioChannel__resolvedKey = __key;
            }
        }
        return PriberioCategoryToPriberioChannel;
    }

    public void setPriberioCategoryToPriberioChannel(PriberioCategory PriberioCategoryToPriberioChannel) {
        if (PriberioCategoryToPriberioChannel == null) {
            throw new DaoException("To-one property 'PriberioCategoryOneToOneRelId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.PriberioCategoryToPriberioChannel = PriberioCategoryToPriberioChannel;
            // Copies the target's id into both the relation id and the resolved key, so the getter
            // treats the object as already loaded.
            PriberioCategoryOneToOneRelId = PriberioCategoryToPriberioChannel.getId();
            PriberioCategoryToPriberioChannel__resolvedKey = PriberioCategoryOneToOneRelId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public PriberioHashtagCampaign getPriberioHashtagCampaignToPriberioChannel() {
        long __key = this.PriberioHashtagCampaignOneToOneRelId;
        if (PriberioHashtagCampaignToPriberioChannel__resolvedKey == null || !PriberioHashtagCampaignToPriberioChannel__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PriberioHashtagCampaignDao targetDao = daoSession.getPriberioHashtagCampaignDao();
            PriberioHashtagCampaign PriberioHashtagCampaignToPriberioChannelNew = targetDao.load(__key);
            synchronized (this) {
            	PriberioHashtagCampaignToPriberioChannel = PriberioHashtagCampaignToPriberioChannelNew;
            	PriberioHashtagCampaignToPriberioChannel__resolvedKey = __key;
            }
        }
        return PriberioHashtagCampaignToPriberioChannel;
    }

    public void setPriberioHashtagCampaignToPriberioChannel(PriberioHashtagCampaign PriberioHashtagCampaignToPriberioChannel) {
        if (PriberioHashtagCampaignToPriberioChannel == null) {
            throw new DaoException("To-one property 'PriberioHashtagCampaignOneToOneRelId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.PriberioHashtagCampaignToPriberioChannel = PriberioHashtagCampaignToPriberioChannel;
            PriberioHashtagCampaignOneToOneRelId = PriberioHashtagCampaignToPriberioChannel.getId();
            PriberioHashtagCampaignToPriberioChannel__resolvedKey = PriberioHashtagCampaignOneToOneRelId;
        }
    }



    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PriberioPostJoinChannel> getChannelJoinTable() {
        // Null means not yet loaded or reset. The query runs outside the lock, and the second null
        // check keeps a list another thread stored in the meantime.
        if (channelJoinTable == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PriberioPostJoinChannelDao targetDao = daoSession.getPriberioPostJoinChannelDao();
            // Selects the join rows by this channel's id field.
            List<PriberioPostJoinChannel> channelJoinTableNew = targetDao._queryPriberioChannel_ChannelJoinTable(id);
            synchronized (this) {
                if(channelJoinTable == null) {
                    channelJoinTable = channelJoinTableNew;
                }
            }
        }
        return channelJoinTable;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    synchronized public void resetChannelJoinTable() {
        channelJoinTable = null;
    }


    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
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


    // KEEP METHODS - put your custom methods 
    public PriberioHashtagCampaign getHashtagCampaign() {
        // Returns null instead of throwing when the entity is detached or the campaign load fails.
        PriberioHashtagCampaign hashtagCampaign = null;
        try {
        	hashtagCampaign = getPriberioHashtagCampaignToPriberioChannel();
        } catch (Exception ex) {}
    	return hashtagCampaign;
    }
    
    public List<PriberioPost> getChannelToPosts() {
		// The cache counts as empty when it is null or has no items, so a channel without posts
		// runs the query again on every call.
		if ((posts == null) || (posts.isEmpty())){
			// Assigned before the query, so if the query throws, the cache stays empty and the
			// next call retries.
			posts = new ArrayList<PriberioPost>();
			
			// Reset first so the join rows are queried fresh rather than reusing the JSON
			// constructor's empty list. This needs an attached session, otherwise
			// getChannelJoinTable throws DaoException.
			resetChannelJoinTable();
			getChannelJoinTable();
			
			if (channelJoinTable == null) {
				return null;
			}
			
			for (PriberioPostJoinChannel channelJoin : channelJoinTable){
				// Each join row resolves its post through its own relation getter.
				posts.add(channelJoin.getPriberioPostToPriberioPostJoinChannel());
			}
		} 
		return posts;
	}


	public void followChannel(final FollowCallback callback) {
		// Unboxes isFollowed, so the follow state must be known (see isFollowedAvailable) before
		// this is called.
		if (isFollowed) {
			performUnfollow(callback);
		} else {
			performFollow(callback);
		}
	}
	
	protected void performUnfollow(final FollowCallback callback) {
		new UnfollowSubjectRequest(new Callback<ApiResult>() {

			@Override
			public void onDone(ApiResult result) {
				// Success lowers the user's following count and this channel's follower count.
				// Failure restores the followed state and reports result.message only when a
				// result exists.
				if (result!= null && result.success){
					AnalyticsTracker.getInstance().logEvent( AnalyticsEvent.UNFOLLOW , new EventParam("object", "channel"));

					UserSession.getInstance().getMe().decFollowingCount();
					isFollowed = false;
					followersCount--;
				} 
				else {
					isFollowed = true;
					if (result != null) {
						callback.onFollowError(result.message);
					}
				}
				// Runs on every outcome, including a null result, with the state left after the
				// attempt.
				callback.onFollowChanged(isFollowed);
			}

		}, id);
	}

	protected void performFollow(final FollowCallback callback) {
		new FollowedChannelsRequest2(new Callback<ApiResult>() {

			@Override
			public void onDone(ApiResult result) {
				if (result!= null && result.success) {
					AnalyticsTracker.getInstance().logEvent( AnalyticsEvent.FOLLOW ,  new EventParam("object", "channel"));
					
					isFollowed = true;
					// Counts are changed only locally. Nothing here writes them to the database.
					followersCount++;
					
					
					PriberioMe me = UserSession.getInstance().getMe();
					// Checked before incFollowingCount, so this fires only when this is the user's
					// first followed channel, and it pauses FetchingManager.
					if (me.getFollowingChannelsCount() == 0) {
						FetchingManager.getInstance().setPaused(true);
					}
					
					me.incFollowingCount();
				
				} else {
					isFollowed = false;
					if (result != null) {
						callback.onFollowError(result.message);
					}
				}
				// As in unfollow, the caller always hears the final state, even when the request
				// failed without a result.
				callback.onFollowChanged(isFollowed);
			}
			
		}, id);
	}
	
	public boolean isFollowedAvailable() {
		// Separates an unknown follow state from false. isFollowed() reports both as false.
		return isFollowed != null;
	}
	
	@Override
	public int getColor() {
		// Can load from the DAO and throw DaoException if the relation id changed while the entity
		// was detached.
		PriberioCategory c = getPriberioCategoryToPriberioChannel();
		// A missing category, or one with id 0 such as the JSON constructor's placeholder, selects
		// the default channel colour resource. Otherwise the stored red, green and blue components
		// are combined with Color.rgb.
		if (c != null && c.getId() != 0) {
			return Color.rgb(c.getColorr(), c.getColorg(), c.getColorb());

		} else {
			return GlobalContext.getInstance().getResources().getColor(R.color.priberio_channel_default_color);
		}
	}
	// KEEP METHODS END

}

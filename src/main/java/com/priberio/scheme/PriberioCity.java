/*
 * Represents a followable city as a database entity that the app builds from server JSON or from
 * stored rows, and that can follow or unfollow itself over the network. The JSON constructor
 * merges in values from any stored city with the same id. Lazy getters use the DaoSession given by
 * __setDaoSession to load the country and the city's posts, so that call must come before them and
 * before delete, update or refresh. getChangedColumns reports which columns hold meaningful
 * values. followCity sends a request, and a result callback then flips isFollowed, adjusts
 * follower counts and notifies the UI, changing memory only and writing nothing to the database.
 */
package com.priberio.scheme;

import android.text.TextUtils;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.base.FollowableEntity;
import com.priberio.base.SummaryEntity;
import com.priberio.conversation.controller.FetchingManager;
import com.priberio.database.DaoQueries;
import com.priberio.global.GlobalContext;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.request.Callback;
import com.priberio.network.request.FollowedCitiesRequest;
import com.priberio.network.request.UnfollowCityRequest;
import com.priberio.network.response.ApiResult;
import com.priberio.session.UserSession;
import com.priberio.ui.listviewadapters.FollowCallback;
import com.priberio.ui.widget.switchablefeed.PrivateFeedCallback;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.List;

public class PriberioCity extends FollowableEntity implements SummaryEntity  {

    /**
     * Null means not yet loaded, and getCityToPosts queries only then. The JSON constructor sets
     * an empty list, so such an instance returns that list without querying until resetCityToPosts
     * clears it.
     */
    private List<PriberioPost> cityToPosts;
    /**
     * Cached country, valid only while PriberioCountryToPriberioCity__resolvedKey equals
     * PriberioCountryOneToOneRelId.
     */
    private PriberioCountry PriberioCountryToPriberioCity;

    private Boolean isPostsListInvalidate;
    private Long postsLastModified;
    private String name;
    private String countryName;
    private Long postsCount;
    private Double latitude;
    private Double longtitude;
    /**
     * Primitive, so it defaults to 0 and can never be null, which is why getChangedColumns always
     * lists its column.
     */
    private long PriberioCountryOneToOneRelId;
    /**
     * Key the cached country was loaded for; null means it was never resolved, which forces a load
     * on first access.
     */
    private Long PriberioCountryToPriberioCity__resolvedKey;

    //region Constructors

    /** Used for active entity operations. */
    private transient PriberioCityDao myDao;
    /**
     * Null while the entity is detached; relation getters and delete, update and refresh throw
     * DaoException in that state.
     */
    private transient DaoSession daoSession;

    public PriberioCity(JsonObjectWrapper json) {
        this.cityToPosts = new ArrayList<PriberioPost>();
        this.isPostsListInvalidate = false;
        this.id = json.optLong("id");

        // Values the server JSON may omit are carried over from the stored row, and the JSON then
        // overrides them where it has them.
        PriberioCity existing = DaoQueries.getInstance().getCity(id);
        if (existing != null) {
            this.isPostsListInvalidate = existing.getIsPostsListInvalidate();
            // getCountryName turns null into "", so both a null and an empty stored country name
            // leave countryName unset.
            if (!"".equals(existing.getCountryName()))
            this.countryName = existing.getCountryName();
        }
        // A Country object in the JSON replaces the stored name; any failure while reading it is
        // swallowed, keeping the stored value or null.
        try {
            if (json.has("Country")) {
                this.countryName = json.getObject("Country").optString("name");
            }
        } catch (Exception e) {
            // Country is not mandatory.
        }

        this.name = json.optString("name");
        // Null is kept when the key is absent, so isFollowedAvailable can tell an unknown state
        // from false.
        this.isFollowed = json.getBooleanOrNull("is_followed");
        this.followersCount = json.optLong("followers_count");
        this.postsCount = json.optLong("posts_count");

        this.latitude = json.optDouble("geo_lat");
        this.longtitude = json.optDouble("geo_long");
        updateTimers();
    }
    /**
     * Every field stays null, so the boxed getters return their defaults of 0, 0.0 or "".
     */
    public PriberioCity() {}
    public PriberioCity(Long id) {
        this.id = id;
    }
    /**
     * Builds a city from stored column values; cityToPosts stays null, so the first getCityToPosts
     * call runs a query.
     */
    public PriberioCity(Long id, Boolean isPostsListInvalidate, Long postsLastModified, String name,
            String countryName, Long followersCount, Boolean isFollowed, Long postsCount,
            Double latitude, Double longtitude, long PriberioCountryOneToOneRelId) {
        this.id = id;
        this.isPostsListInvalidate = isPostsListInvalidate;
        this.postsLastModified = postsLastModified;
        this.name = name;
        this.countryName = countryName;
        this.followersCount = followersCount;
        this.isFollowed = isFollowed;
        this.postsCount = postsCount;
        this.latitude = latitude;
        this.longtitude = longtitude;
        this.PriberioCountryOneToOneRelId = PriberioCountryOneToOneRelId;
    }

    //endregion

    //region ActiveRecord methods

    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // With a null session myDao is also null, which detaches the entity for the active-record
        // calls.
        myDao = daoSession != null ? daoSession.getPriberioCityDao() : null;
    }

    @Override
    public String[] getChangedColumns() {
        // The result is built in two passes, a count and then a fill, and both use identical
        // conditions; if one is changed without the other, the array size no longer matches the
        // entries written.
        int numElements=0;
        // Numbers and ids are listed only when above zero, coordinates when not zero, and strings
        // only when not empty. Flags are listed whenever they are non-null.
        if (id!=null && id>0) numElements++;
        if (isPostsListInvalidate!=null) numElements++;
        if (postsLastModified!=null && postsLastModified>0) numElements++;
        if (!TextUtils.isEmpty(name)) numElements++;
        if (!TextUtils.isEmpty(countryName)) numElements++;
        if (followersCount!=null && followersCount>0) numElements++;
        if (isFollowed!=null) numElements++;
        if (postsCount!=null && postsCount>0) numElements++;
        if (latitude!=null && latitude!=0.0) numElements++;
        if (longtitude!=null && longtitude!=0.0) numElements++;
        // Counts the relation id column, which is always present because the field is primitive.
        numElements++;
        String[] array = new String[numElements];
        int elementCounter = 0;
        // Example: id 5, name "Rome", everything else null gives ["_id", "NAME",
        // "PRIBERIO_COUNTRY_ONE_TO_ONE_REL_ID"], of length 3.
        if (id != null && id > 0) {array[elementCounter++] = "_id";}
        if (isPostsListInvalidate != null) {array[elementCounter++] = "IS_POSTS_LIST_INVALIDATE";}
        if (postsLastModified!=null && postsLastModified>0) {array[elementCounter++] = "POSTS_LAST_MODIFIED";}
        if (!TextUtils.isEmpty(name)) {array[elementCounter++] = "NAME";}
        if (!TextUtils.isEmpty(countryName)) {array[elementCounter++] = "COUNTRY_NAME";}
        if (followersCount!=null && followersCount>0) {array[elementCounter++] = "FOLLOWERS_COUNT";}
        if (isFollowed != null) {array[elementCounter++] = "IS_FOLLOWED";}
        if (postsCount!=null && postsCount>0) {array[elementCounter++] = "POSTS_COUNT";}
        if (latitude!=null && latitude!=0.0) {array[elementCounter++] = "LATITUDE";}
        if (longtitude!=null && longtitude!=0.0) {array[elementCounter++] = "LONGTITUDE";}
        array[elementCounter++] = "PRIBERIO_COUNTRY_ONE_TO_ONE_REL_ID";
        return array;
    }

    //endregion
    //region Getters & Setters

    /** Not-null value. */
    @Override
    public Long getId() {
        // A null id reads as 0 here, but performFollow, performUnfollow and getCityToPosts pass
        // the raw id field instead.
        return this.id == null ? 0 : this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The boxed getter keeps null for storage, while isPostsListInvalidate below maps null to
     * false for callers.
     */
    public Boolean getIsPostsListInvalidate() {
        return isPostsListInvalidate;
    }
    public boolean isPostsListInvalidate() {
        return isPostsListInvalidate == null ? false : isPostsListInvalidate;
    }

    public void setIsPostsListInvalidate(Boolean isPostsListInvalidate) {
        this.isPostsListInvalidate = isPostsListInvalidate;
    }

    /** Not-null value. */
    public Long getPostsLastModified() {
        return postsLastModified == null ? 0 : postsLastModified;
    }

    public void setPostsLastModified(Long postsLastModified) {
        this.postsLastModified = postsLastModified;
    }

    /** Not-null value. */
    @Override
    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Not-null value. */
    public String getCountryName() {
        return countryName == null ? "" : countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    /** Not-null value. */
    @Override
    public Long getFollowersCount() {
        return followersCount == null ? 0 : followersCount;
    }

    @Override
    public void setFollowersCount(Long followersCount) {
        this.followersCount = followersCount;
    }

    public Boolean getIsFollowed() {
        return this.isFollowed;
    }

    @Override
    public boolean isFollowed() {
        return this.isFollowed == null ? false : this.isFollowed;
    }

    @Override
    public void setIsFollowed(Boolean isFollowed) {
        this.isFollowed = isFollowed;
    }

    /** Not-null value. */
    @Override
    public Long getPostsCount() {
        return postsCount == null ? 0 : postsCount;
    }

    public void setPostsCount(Long postsCount) {
        this.postsCount = postsCount;
    }

    /** Not-null value. */
    @Override
    public Double getLatitude() {
        return latitude == null ? 0.0 : latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    /** Not-null value. */
    @Override
    public Double getLongtitude() {
        return longtitude == null ? 0.0 : longtitude;
    }

    public void setLongtitude(Double longtitude) {
        this.longtitude = longtitude;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public long getPriberioCountryOneToOneRelId() {
        return PriberioCountryOneToOneRelId;
    }

    public void setPriberioCountryOneToOneRelId(long PriberioCountryOneToOneRelId) {
        this.PriberioCountryOneToOneRelId = PriberioCountryOneToOneRelId;
    }

    /** To-one relationship, resolved on first access. */
    public PriberioCountry getPriberioCountryToPriberioCity() {
        long __key = this.PriberioCountryOneToOneRelId;
        // Reloads when nothing is cached or the relation id has changed since the last load; for
        // example, a cached key of 3 after setPriberioCountryOneToOneRelId(7) triggers a load of
        // 7.
        if (PriberioCountryToPriberioCity__resolvedKey == null || !PriberioCountryToPriberioCity__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PriberioCountryDao targetDao = daoSession.getPriberioCountryDao();
            // If no country row exists, null is cached together with the key, so no reload happens
            // until the key changes.
            PriberioCountry PriberioCountryToPriberioCityNew = targetDao.load(__key);
            // The country and its key are written together so that other synchronized readers see
            // a matching pair.
            synchronized (this) {
                PriberioCountryToPriberioCity = PriberioCountryToPriberioCityNew;
            	PriberioCountryToPriberioCity__resolvedKey = __key;
            }
        }
        return PriberioCountryToPriberioCity;
    }

    public void setPriberioCountryToPriberioCity(PriberioCountry PriberioCountryToPriberioCity) {
        // Null is refused because the backing id is a primitive that cannot represent an absent
        // country.
        if (PriberioCountryToPriberioCity == null) {
            throw new DaoException("To-one property 'PriberioCountryOneToOneRelId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.PriberioCountryToPriberioCity = PriberioCountryToPriberioCity;
            PriberioCountryOneToOneRelId = PriberioCountryToPriberioCity.getId();
            // Marks the given country as already resolved, so the next get returns it without a
            // load.
            PriberioCountryToPriberioCity__resolvedKey = PriberioCountryOneToOneRelId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PriberioPost> getCityToPosts() {
        if (cityToPosts == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PriberioPostDao targetDao = daoSession.getPriberioPostDao();
            // Queries the posts whose city relation matches this city's id field.
            List<PriberioPost> cityToPostsNew = targetDao._queryPriberioCity_CityToPosts(id);
            synchronized (this) {
                // Another thread may have filled the list after the outer check; the first list
                // stored wins and later results are discarded.
                if(cityToPosts == null) {
                    cityToPosts = cityToPostsNew;
                }
            }
        }
        return cityToPosts;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCityToPosts() {
        // The next getCityToPosts call queries again and requires an attached session.
        cityToPosts = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Requires a prior __setDaoSession call with a non-null session.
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

    @Override
    public int getColor() {
        // Every city returns the same color, taken from app resources.
        return GlobalContext.getInstance().getResources().getColor(R.color.priberio_location_entity_default_color);
    }

    public void followCity(final FollowCallback followCallback) {
        // Follows or unfollows without a private feed callback.
        this.followCity(followCallback, null);
    }

    public void followCity(final FollowCallback followCallback, final PrivateFeedCallback privateFeedCallback) {
        // An unset isFollowed counts as not followed, so the city is followed.
        // isFollowedAvailable() reports whether it is set.
        if (isFollowed()) {  // We already follow this city and we want to unfollow it
            // Unfollow is chosen when isFollowed is true; an unset value falls through to follow.
            performUnfollow(followCallback);
        } else { // We don't follow this city yet so we want to follow it
            performFollow(followCallback, privateFeedCallback);
        }
    }

    protected void performUnfollow(final FollowCallback followCallback) {
        // The request carries the id. The answer arrives in UnfollowResultCallback, which changes the local
        // state.
        new UnfollowCityRequest(new UnfollowResultCallback(this, followCallback), id);
    }

    protected void performFollow(final FollowCallback followCallback, final PrivateFeedCallback privateFeedCallback) {
        // The result is handled by FollowResultCallback, which updates the city in memory.
        new FollowedCitiesRequest(new FollowResultCallback(this, followCallback), id);
    }

    public void updatePostsLastModify() {
        // Stored in seconds; for example, 1,700,000,000,123 ms becomes 1,700,000,000.
        this.postsLastModified = System.currentTimeMillis() / 1000;
    }
    //endregion

    public boolean isFollowedAvailable() {
        // True only when the server or storage supplied a follow state.
        return this.isFollowed != null;
    }

    /**
     * Applies the unfollow result to the city it holds, then reports the final state through
     * followCallback.
     */
    static class UnfollowResultCallback implements Callback<ApiResult>  {
    	final PriberioCity city;
    	final FollowCallback followCallback;
    	UnfollowResultCallback(	final PriberioCity city, final FollowCallback followCallback) {
    		this.city = city;
    		this.followCallback = followCallback;
    	}
    	@Override
        public void onDone(ApiResult result) {
            // A null result is treated like a failure.
            if (result!=null && result.success) {
                AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.UNFOLLOW, new EventParam("object","city"));
                city.isFollowed = false;
                // Follower count drops by one, for example from 12 to 11, and the current user's
                // following count is decremented to match.
                city.followersCount--;
                UserSession.getInstance().getMe().decFollowingCount();
            } else {
                // The city was followed before the request, so a failure restores true.
                city.isFollowed = true;
                // A null result gives no error message, yet the change notification below still
                // runs.
                if (result != null) {
                    followCallback.onFollowError(result.message);
                }
            }
            // Runs on success and on failure, so the UI always receives the resulting state.
            followCallback.onFollowChanged(city.isFollowed);
        }
    }

    /**
     * Mirror of UnfollowResultCallback for a follow request, with one extra step on success.
     */
    static class FollowResultCallback implements Callback<ApiResult> {
    	final PriberioCity city;
    	final FollowCallback followCallback;
    	FollowResultCallback(	final PriberioCity city, final FollowCallback followCallback) {
    		this.city = city;
    		this.followCallback = followCallback;
    	}
    	@Override
        public void onDone(ApiResult result) {
            if (result!=null && result.success) {
                AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.FOLLOW, new EventParam("object","city"));
                city.isFollowed = true;
                // Follower count rises by one, for example from 11 to 12.
                city.followersCount++;
                PriberioMe me = UserSession.getInstance().getMe();
                // Checked before incFollowingCount, so fetching is paused only when this is the
                // user's first followed channel.
                if ( me.getFollowingChannelsCount() == 0 ) {
                    FetchingManager.getInstance().setPaused(true);
                }
                me.incFollowingCount();
            } else {
                // The city was not followed before the request, so a failure restores false.
                city.isFollowed = false;
                if (result != null) {
                    followCallback.onFollowError(result.message);
                }
            }
            // Notifies the UI with the final state whatever the outcome was.
            followCallback.onFollowChanged(city.isFollowed);
        }
    }
}

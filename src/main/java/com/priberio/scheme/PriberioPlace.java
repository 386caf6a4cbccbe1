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
import com.priberio.network.request.FollowedVenuesRequest;
import com.priberio.network.request.UnfollowVenueRequest;
import com.priberio.network.response.ApiResult;
import com.priberio.session.UserSession;
import com.priberio.ui.listviewadapters.FollowCallback;
import com.priberio.ui.widget.switchablefeed.PrivateFeedCallback;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.List;

/**
 * Local entity for the PRIBERIO_PLACE table. Besides the plain column accessors it reports which
 * columns hold meaningful values, so an update writes only those, and it runs the follow and
 * unfollow requests for a place.
 */
public class PriberioPlace extends FollowableEntity implements SummaryEntity {

	/** Used to resolve relations */
	private transient DaoSession daoSession;

	/** Used for active entity operations. */
	private transient PriberioPlaceDao myDao;

	private String name;
	private Long postCount;
	private Double latitude;
	private Double longtitude;
	private Long postsLastModified;
	private String fourSquareID;
	private List<PriberioPost> placeToPosts;

	// KEEP FIELDS - put your custom fields here
	private Boolean isPostsListInvalidate;
	// KEEP FIELDS END

	public PriberioPlace(Long id, String name, Long followersCount,
			Boolean isFollowed, Long postCount, Double latitude,
			Boolean isPostsListInvalidate, Double longtitude,
			Long postsLastModified, String fourSquareID) {
		this.id = id;
		this.name = name;
		this.followersCount = followersCount;
		this.isFollowed = isFollowed;
		this.postCount = postCount;
		this.latitude = latitude;
		this.isPostsListInvalidate = isPostsListInvalidate;
		this.longtitude = longtitude;
		this.postsLastModified = postsLastModified;
		this.fourSquareID = fourSquareID;
		// KEEP CONSTRUCTOR - put your custom constructor here

		// KEEP CONSTRUCTOR END
	}

	/**
	 * Generates modified columns up to the moment.
	 * @return a list of columns' names.
	 */
	@Override
	public String[] getChangedColumns() {
		// A column counts as changed only when it holds a meaningful value: numbers must be
		// non-null and above zero (coordinates non-zero), strings non-empty, booleans non-null.
		// This order and these tests must match PriberioPlaceDao.bindValuesUpdate exactly, or
		// values land in the wrong columns.
		ArrayList<String> changedColumns = new ArrayList<String>();

		// super columns
		if(this.id!= null && this.id > 0) {
			changedColumns.add(PriberioPlaceDao.Properties.Id.columnName);
		}
		if(!TextUtils.isEmpty(this.name)) {
			changedColumns.add(PriberioPlaceDao.Properties.Name.columnName);
		}
		if(this.followersCount!= null && this.followersCount > 0) {
			changedColumns.add(PriberioPlaceDao.Properties.FollowersCount.columnName);
		}
		if(this.isFollowed!= null) {
			changedColumns.add(PriberioPlaceDao.Properties.IsFollowed.columnName);
		}

		// place columns
		if(this.postCount != null && this.postCount > 0) {
		    changedColumns.add(PriberioPlaceDao.Properties.PostCount.columnName);
		}
		// Any latitude but 0 is reported, so a southern one such as -33.8 is written; 0, as the
		// getter reads null, leaves the stored column as it is. Longitude follows the same rule.
		if(this.latitude != null && this.latitude != 0) {
		    changedColumns.add(PriberioPlaceDao.Properties.Latitude.columnName);
		}
		if(this.isPostsListInvalidate != null) {
		    changedColumns.add(PriberioPlaceDao.Properties.IsPostsListInvalidate.columnName);
		}
		if(this.longtitude != null && this.longtitude != 0) {
		    changedColumns.add(PriberioPlaceDao.Properties.Longtitude.columnName);
		}
		if(this.postsLastModified != null && this.postsLastModified > 0) {
		    changedColumns.add(PriberioPlaceDao.Properties.PostsLastModified.columnName);
		}
		if(!TextUtils.isEmpty(this.fourSquareID)) {
		    changedColumns.add(PriberioPlaceDao.Properties.FourSquareID.columnName);
		}

        return changedColumns.toArray(new String[changedColumns.size()]);
	}

    /**
     * Constructor when retrieving place from server
     *
     * @param responseJson - json response
     */
	public PriberioPlace(JsonObjectWrapper responseJson) {
		// Starting with an empty list means getPlaceToPosts returns it without querying, so this
		// server-built object needs no DAO session for that call.
		placeToPosts = new ArrayList<PriberioPost>();
        id = responseJson.optLong("id");
        //PLEASE NOTICE THAT IT'S A MUST TO INIT ISPOSTSLISTINVALIDATE AFTER ID!!!
        isPostsListInvalidate = false;
        // The lookup needs the id read above. The locally stored invalidation flag is kept, not
        // reset by the server data, and it stays false when no stored place exists.
        final PriberioPlace oldPlace = DaoQueries.getInstance().getPlace(id);
        if (oldPlace != null) {
        	isPostsListInvalidate = oldPlace.getIsPostsListInvalidate();
        }

		name = responseJson.optString("name");
		isFollowed = responseJson.getBooleanOrNull("is_followed");
		postCount = responseJson.optLong("posts_count");
		followersCount = responseJson.optLong("followers_count");
		latitude = responseJson.optDouble("geo_lat");
		longtitude = responseJson.optDouble("geo_long");
		fourSquareID = responseJson.optString("foursquare_id");
		updateTimers();
	}

    @Override
    public Long getPostsCount() {
        // This accessor also calls updateLastModify; getPostCount does not.
        updateLastModify();
        return postCount;
    }

	public PriberioPlace() {
	}

	public PriberioPlace(Long id) {
		this.id = id;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession newSession) {
		daoSession = newSession;
		myDao = newSession != null ? newSession.getPriberioPlaceDao() : null;
	}

	@Override
	public Long getId() {
		// Returns 0 instead of null, so callers, including the DAO binders, never see a null id.
		if (id == null)
			return 0l;
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public String getName() {
		if (name == null)
			return "";
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public Long getFollowersCount() {
		if (this.followersCount == null)
			return 0L;

		return this.followersCount;
	}

	@Override
	public void setFollowersCount(Long followersCount) {
		this.followersCount = followersCount;
	}

	/**
	 * Keeps null as "unknown", unlike isFollowed(), which maps null to false. The DAO and
	 * isFollowedAvailable rely on the null.
	 */
	public Boolean getIsFollowed() {
		return isFollowed;
	}

	@Override
	public boolean isFollowed() {
		if (isFollowed == null)
			return false;

		return isFollowed;
	}

	@Override
	public void setIsFollowed(Boolean isFollowed) {
		this.isFollowed = isFollowed;
	}

	public Long getPostCount() {
		if (this.postCount == null)
			return 0L;
		return this.postCount;
	}

	public void setPostCount(Long postCount) {
		this.postCount = postCount;
	}

	@Override
	public Double getLatitude() {
		if (this.latitude == null)
			return 0d;
		return this.latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Boolean getIsPostsListInvalidate() {
		return isPostsListInvalidate;
	}

	public boolean isPostsListInvalidate() {
		if (isPostsListInvalidate == null) {
			return false;
		}
		return isPostsListInvalidate;
	}

	public void setIsPostsListInvalidate(Boolean isPostsListInvalidate) {
		this.isPostsListInvalidate = isPostsListInvalidate;
	}

	@Override
	public Double getLongtitude() {
		if (this.longtitude == null)
			return 0d;
		return this.longtitude;
	}

	public void setLongtitude(Double longtitude) {
		this.longtitude = longtitude;
	}

	public Long getPostsLastModified() {
		if (this.postsLastModified == null)
			return 0L;
		return this.postsLastModified;
	}

	public void setPostsLastModified(Long postsLastModified) {
		this.postsLastModified = postsLastModified;
	}

	public String getFourSquareID() {
		if (this.fourSquareID == null)
			return "";
		return this.fourSquareID;
	}

	public void setFourSquareID(String fourSquareID) {
		this.fourSquareID = fourSquareID;
	}

	/** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
	public List<PriberioPost> getPlaceToPosts() {
		// The query runs outside the lock. If two threads load at once, only the first result
		// stored is kept, and both return that list.
		if (placeToPosts == null) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			List<PriberioPost> placeToPostsNew = daoSession.getPriberioPostDao()._queryPriberioPlace_PlaceToPosts(id);
			synchronized (this) {
				if (placeToPosts == null) {
					placeToPosts = placeToPostsNew;
				}
			}
		}
		return placeToPosts;
	}

	/** Resets a to-many relationship, making the next get call to query for a fresh result. */
	public synchronized void resetPlaceToPosts() {
		placeToPosts = null;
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
	//KEEP METHODS - put your custom methods here

	@Override
	public int getColor() {
		return GlobalContext.getInstance().getResources().getColor(R.color.priberio_location_entity_default_color);
	}

    public void followPlace(FollowCallback followCallback) {
        followPlace(followCallback, null);
    }

	public void followPlace(FollowCallback followCallback,
			PrivateFeedCallback privateFeedCallback) {
		// isFollowed unboxes here, so an unknown (null) state throws NullPointerException. Callers
		// can check isFollowedAvailable first.
		if (isFollowed) {
			performUnfollow(followCallback);
		} else {
			performFollow(followCallback, privateFeedCallback);
		}
	}

	protected void performUnfollow(final FollowCallback followCallback) {
		new UnfollowVenueRequest(new Callback<ApiResult>() {
			@Override
			public void onDone(ApiResult res) {
				// On failure the flag goes back to its state before the call. onFollowError fires
				// only when a result came back, but onFollowChanged always fires.
				if (res != null && res.success) {
					AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.UNFOLLOW, new EventParam(
							"object", "place"));
					isFollowed = false;
					// followersCount must be non-null here, or unboxing throws.
					followersCount--;
					UserSession.getInstance().getMe().decFollowingCount();
				} else {
					isFollowed = true;
					if (res != null) {
						followCallback.onFollowError(res.message);
					}
				}
				followCallback.onFollowChanged(isFollowed);
			}
		}, id);
	}

	protected void performFollow(final FollowCallback followCallback,
			PrivateFeedCallback privateFeedCallback) {
		new FollowedVenuesRequest(new Callback<ApiResult>() {
			@Override
			public void onDone(ApiResult res) {
				if (res != null && res.success) {
					AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.FOLLOW, new EventParam(
							"object", "place"));
					isFollowed = true;
					followersCount++;
					PriberioMe me = UserSession.getInstance().getMe();
					// This is checked before incFollowingCount, so it sees the count as it was
					// before this follow.
					if (me.getFollowingChannelsCount() == 0) {
						FetchingManager.getInstance().setPaused(true);
					}
					me.incFollowingCount();

				} else {
					isFollowed = false;
					if (res != null) {
						followCallback.onFollowError(res.message);
					}
				}
				followCallback.onFollowChanged(isFollowed);
			}
		}, id);

	}

	public boolean isFollowedAvailable() {
		return isFollowed != null;
	}

	// KEEP METHODS END

}

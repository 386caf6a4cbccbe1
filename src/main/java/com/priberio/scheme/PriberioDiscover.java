package com.priberio.scheme;

import android.text.TextUtils;

import com.priberio.base.BaseEntity2;
import com.priberio.network.request.SuggestionItem;
import com.priberio.network.request.SuggestionType;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.List;

/**
 * Discover screen state persisted through greenDAO. The post, people and channel lists are to-many
 * relations loaded lazily, where null means "not loaded yet".
 */
public class PriberioDiscover extends BaseEntity2 {

    private String title;
    /**
     * Holds one byte per suggestion, in display order. It is built by setSuggestionsOrder.
     */
    private byte[] suggestedEntitiesOrder;
    private Long liveLastModified;
    private Long popularLastModified;
    private Long suggestionsLastModified;
    private List<PriberioPost> discoverToLiveFeeds;
    private List<PriberioPost> discoverToPopular;
    private List<PriberioUser> discoverToPeople;
    private List<PriberioChannel> discoverToChannels;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PriberioDiscoverDao myDao;

    /**
     * Starts with empty values. title "" and the 0 timestamps are skipped by getChangedColumns, so
     * they are never written as changes. discoverToPopular stays null and is queried on first
     * access.
     */
    public PriberioDiscover(Long id){
        this.id = id;

        title = "";
        suggestedEntitiesOrder = null;
        liveLastModified = 0l;
        popularLastModified = 0l;
        suggestionsLastModified = 0l;
        discoverToLiveFeeds = new ArrayList<PriberioPost>();
        discoverToPeople = new ArrayList<PriberioUser>();
        discoverToChannels = new ArrayList<PriberioChannel>();

        updateTimers();
    }

    /**
     * Requires an attached entity: refresh, update and updateLastModify all go through the DAO.
     * refresh runs first so the update below writes the new order over the stored row, not over
     * stale fields. A null list throws. An empty list gives a zero-length array, which still
     * counts as a changed column.
     */
    public void setSuggestionsOrder(List<SuggestionItem> suggestionsOrder) {
        refresh();
        suggestedEntitiesOrder = new byte[suggestionsOrder.size()];
        int currentSuggestion = 0;
        for (SuggestionItem suggestion : suggestionsOrder) {
            // Users are encoded as 0x30 and every other type as 0x31. Example: [user, channel,
            // user] gives {0x30, 0x31, 0x30}.
            if (suggestion.type == SuggestionType.PRIBERIO_USER)
                suggestedEntitiesOrder[currentSuggestion] = 0x30;
            else
                suggestedEntitiesOrder[currentSuggestion] = 0x31;

            currentSuggestion ++;
        }
        update();
        updateLastModify();
    }

    public List<PriberioChannel> getChannels(){
        return getDiscoverToChannels();
    }

    public List<PriberioUser> getUsers() {
        return getDiscoverToPeople();
    }

    /**
     * Resets the relation on every call, so each call queries the database again. It throws if the
     * entity is detached.
     */
    public List<PriberioPost> getLive() {
        resetDiscoverToLiveFeeds();
        return getDiscoverToLiveFeeds();
    }

    public PriberioDiscover() {
    }

    public PriberioDiscover(Long id, String title, byte[] suggestedEntitiesOrder, Long liveLastModified, Long popularLastModified, Long suggestionsLastModified) {
        this.id = id;
        this.title = title;
        this.suggestedEntitiesOrder = suggestedEntitiesOrder;
        this.liveLastModified = liveLastModified;
        this.popularLastModified = popularLastModified;
        this.suggestionsLastModified = suggestionsLastModified;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPriberioDiscoverDao() : null;
    }

    /**
     * The counting pass and the filling pass must use the same conditions in the same order. If
     * they differ, the array is left with nulls or overflows. Zero, null and empty values count as
     * "not set" and are never listed.
     */
    @Override
    public String[] getChangedColumns() {
        int numColumns = 0;
        if (id != null && id > 0) ++numColumns;
        if (!TextUtils.isEmpty(title)) ++numColumns;
        if (suggestedEntitiesOrder != null) ++numColumns;
        if (liveLastModified != null && liveLastModified > 0) ++numColumns;
        if (popularLastModified != null && popularLastModified > 0) ++numColumns;
        if (suggestionsLastModified != null && suggestionsLastModified > 0) ++numColumns;

        String[] changedColumns = new String[numColumns];
        int currentIndex = 0;

        if (id != null && id > 0) {
            changedColumns[currentIndex] = "_id";
            ++currentIndex;
        }

        if (!TextUtils.isEmpty(title)) {
            changedColumns[currentIndex] = "TITLE";
            ++currentIndex;
        }

        if (suggestedEntitiesOrder != null) {
            changedColumns[currentIndex] = "SUGGESTED_ENTITIES_ORDER";
            ++currentIndex;
        }

        if (liveLastModified != null && liveLastModified > 0) {
            changedColumns[currentIndex] = "LIVE_LAST_MODIFIED";
            ++currentIndex;
        }

        if (popularLastModified != null && popularLastModified > 0) {
            changedColumns[currentIndex] = "POPULAR_LAST_MODIFIED";
            ++currentIndex;
        }

        if (suggestionsLastModified != null && suggestionsLastModified > 0) {
            // There is no increment here because this is the last slot.
            changedColumns[currentIndex] = "SUGGESTIONS_LAST_MODIFIED";
        }

        return changedColumns;
    }

    @Override
    public Long getId() {
        // Never returns null. An unset id reads as 0.
        return id == null ? 0l : id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public byte[] getSuggestedEntitiesOrder() {
        // Returns the stored array itself, so changes to it change the entity.
        return suggestedEntitiesOrder == null ? null : suggestedEntitiesOrder;
    }

    public void setSuggestedEntitiesOrder(byte[] suggestedEntitiesOrder) {
        this.suggestedEntitiesOrder = suggestedEntitiesOrder;
    }

    public Long getLiveLastModified() {
        return liveLastModified == null ? 0l : liveLastModified;
    }

    public void setLiveLastModified(Long liveLastModified) {
        this.liveLastModified = liveLastModified;
    }

    public Long getPopularLastModified() {
        return popularLastModified == null ? 0l : popularLastModified;
    }

    public void setPopularLastModified(Long popularLastModified) {
        this.popularLastModified = popularLastModified;
    }

    public Long getSuggestionsLastModified() {
        return suggestionsLastModified == null ? 0l : suggestionsLastModified;
    }

    public void setSuggestionsLastModified(Long suggestionsLastModified) {
        this.suggestionsLastModified = suggestionsLastModified;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PriberioPost> getDiscoverToLiveFeeds() {
        if (discoverToLiveFeeds == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<PriberioPost> discoverToLiveFeedsNew = daoSession.getPriberioPostDao()._queryPriberioDiscover_DiscoverToLiveFeeds(id);
            synchronized (this) {
                if(discoverToLiveFeeds == null) {
                    discoverToLiveFeeds = discoverToLiveFeedsNew;
                }
            }
        }
        return discoverToLiveFeeds;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    synchronized public void resetDiscoverToLiveFeeds() {
        discoverToLiveFeeds = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PriberioPost> getDiscoverToPopular() {
        if (discoverToPopular == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<PriberioPost> discoverToPopularNew = daoSession.getPriberioPostDao()._queryPriberioDiscover_DiscoverToPopular(id);
            synchronized (this) {
                if(discoverToPopular == null) {
                    discoverToPopular = discoverToPopularNew;
                }
            }
        }
        return discoverToPopular;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    synchronized public void resetDiscoverToPopular() {
        discoverToPopular = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PriberioUser> getDiscoverToPeople() {
        if (discoverToPeople == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<PriberioUser> discoverToPeopleNew = daoSession.getPriberioUserDao()._queryPriberioDiscover_DiscoverToPeople(id);
            synchronized (this) {
                if(discoverToPeople == null) {
                    discoverToPeople = discoverToPeopleNew;
                }
            }
        }
        return discoverToPeople;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    synchronized public void resetDiscoverToPeople() {
        discoverToPeople = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PriberioChannel> getDiscoverToChannels() {
        if (discoverToChannels == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<PriberioChannel> discoverToChannelsNew = daoSession.getPriberioChannelDao()._queryPriberioDiscover_DiscoverToChannels(id);
            synchronized (this) {
                if(discoverToChannels == null) {
                    discoverToChannels = discoverToChannelsNew;
                }
            }
        }
        return discoverToChannels;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    synchronized public void resetDiscoverToChannels() {
        discoverToChannels = null;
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



    /**
     * Loads the live list if needed, then reads the field directly. Only the first and last
     * elements are compared, so the list is taken as ordered by id in either direction. Example:
     * ids [5, 9, 12] or [12, 9, 5] both give 12. An empty list gives 0.
     */
    public long getLiveHighestId(){
        getDiscoverToLiveFeeds();
        if (discoverToLiveFeeds.isEmpty()){
            return 0;

        } else if (discoverToLiveFeeds.size() == 1) {
            return discoverToLiveFeeds.get(0).getId();

        } else{
            return Math.max(discoverToLiveFeeds.get(0).getId(), discoverToLiveFeeds.get(discoverToLiveFeeds.size()-1).getId());
        }
    }
}

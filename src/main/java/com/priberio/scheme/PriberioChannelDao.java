/*
 * Maps PriberioChannel objects to rows of the PRIBERIO_CHANNEL SQLite table through greenDAO's
 * AbstractDao. It creates and drops the table, binds entity fields to statement parameters for
 * inserts and updates, and rebuilds entities from cursor columns by position. It also runs cached
 * per-relation queries that find the channels owned by one parent id. A "deep" load joins the
 * category and hashtag campaign tables so those related objects come back in the same query.
 * Column order is shared by createTable, the bind methods, readEntity and Properties, so a column
 * change must be made in all of them together.
 */
package com.priberio.scheme;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import de.greenrobot.dao.Property;

/** 
 * DAO for table PRIBERIO_CHANNEL.
 */
public class PriberioChannelDao extends AbstractDao<PriberioChannel, Long> {

    /**
     * Table name for this DAO; the SQL strings below spell the name out literally, so they do not
     * follow a change to this constant.
     */
    public static final String TABLENAME = "PRIBERIO_CHANNEL";

    /**
     * Set only by the two-argument constructor and stays null otherwise; attachEntity and every
     * deep-loading method read it.
     */
    private DaoSession daoSession;

    /**
     * One lazily built query per to-many relation, shared by all threads; each is created once
     * under the DAO's lock and then cloned per thread before use.
     */
    private Query<PriberioChannel> priberioImageTransform_PriberioImageTransformToChannelsQuery;
    private Query<PriberioChannel> priberioMe_MeToChannelsQuery;
    private Query<PriberioChannel> priberioDiscover_DiscoverToChannelsQuery;
    private Query<PriberioChannel> priberioComment_CommentToChannelsQuery;


    /**
     * Builds a DAO with no session, so the daoSession field stays null.
     */
    public PriberioChannelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session so entities and deep loads can reach the category and hashtag campaign
     * DAOs.
     */
    public PriberioChannelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes "CREATE TABLE IF NOT EXISTS ..." and does
        // nothing when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order fixes the cursor indices that readEntity uses: _id is 0, the booleans are
        // INTEGER 0 or 1 at 1, 5 and 7, and the six NOT NULL relation ids fill 9 to 14.
        db.execSQL("CREATE TABLE " + constraint + "'PRIBERIO_CHANNEL' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'IS_POSTS_LIST_INVALIDATE' INTEGER," + // 1: isPostsListInvalidate
                "'NAME' TEXT," + // 2: name
                "'FOLLOWERS_COUNT' INTEGER," + // 3: followersCount
                "'POSTS_COUNT' INTEGER," + // 4: postsCount
                "'IS_FOLLOWED' INTEGER," + // 5: isFollowed
                "'POSTS_LAST_MODIFIED' INTEGER," + // 6: postsLastModified
                "'IS_BRANDED' INTEGER," + // 7: isBranded
                "'CHANNEL_COVER' TEXT," + // 8: channelCover
                "'PRIBERIO_CATEGORY_ONE_TO_ONE_REL_ID' INTEGER NOT NULL ," + // 9: PriberioCategoryOneToOneRelId
                "'PRIBERIO_HASHTAG_CAMPAIGN_ONE_TO_ONE_REL_ID' INTEGER NOT NULL ," + // 10: PriberioHashtagCampaignOneToOneRelId
                "'PRIBERIO_IMAGE_TRANSFORM_ONE_TO_MANY_REL_ID' INTEGER NOT NULL ," + // 11: PriberioImageTransformOneToManyRelId
                "'PRIBERIO_ME_ONE_TO_MANY_REL_ID' INTEGER NOT NULL ," + // 12: PriberioMeOneToManyRelId
                "'PRIBERIO_DISCOVER_ONE_TO_MANY_REL_ID' INTEGER NOT NULL ," + // 13: PriberioDiscoverOneToManyRelId
                "'PRIBERIO_COMMENTCOMMENT_TO_CHANNELS_ID' INTEGER NOT NULL );"); // 14: PriberioCommentcommentToChannelsId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRIBERIO_CHANNEL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValuesInsert(SQLiteStatement stmt, PriberioChannel entity) {
        // Clearing first matters because the compiled statement is reused: a value skipped below
        // as null then binds as SQL NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // When id is null, parameter 1 stays NULL, so SQLite assigns a new rowid for the
        // AUTOINCREMENT key; updateKeyAfterInsert then writes it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Boolean isPostsListInvalidate = entity.getIsPostsListInvalidate();
        if (isPostsListInvalidate != null) {
            // Booleans are stored as 1 for true and 0 for false; a null Boolean leaves the column
            // NULL.
            stmt.bindLong(2, isPostsListInvalidate ? 1L: 0L);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        Long followersCount = entity.getFollowersCount();
        if (followersCount != null) {
            stmt.bindLong(4, followersCount);
        }
 
        Long postsCount = entity.getPostsCount();
        if (postsCount != null) {
            stmt.bindLong(5, postsCount);
        }
 
        Boolean isFollowed = entity.getIsFollowed();
        if (isFollowed != null) {
            stmt.bindLong(6, isFollowed ? 1L: 0L);
        }
 
        Long postsLastModified = entity.getPostsLastModified();
        if (postsLastModified != null) {
            stmt.bindLong(7, postsLastModified);
        }
 
        Boolean isBranded = entity.getIsBranded();
        if (isBranded != null) {
            stmt.bindLong(8, isBranded ? 1L: 0L);
        }
 
        String channelCover = entity.getChannelCover();
        if (channelCover != null) {
            stmt.bindString(9, channelCover);
        }
        // Relation ids are primitive longs and are bound unconditionally to positions 10 to 15,
        // matching the NOT NULL columns.
        stmt.bindLong(10, entity.getPriberioCategoryOneToOneRelId());
        stmt.bindLong(11, entity.getPriberioHashtagCampaignOneToOneRelId());
        stmt.bindLong(12, entity.getPriberioImageTransformOneToManyRelId());
        stmt.bindLong(13, entity.getPriberioMeOneToManyRelId());
        stmt.bindLong(14, entity.getPriberioDiscoverOneToManyRelId());
        stmt.bindLong(15, entity.getPriberioCommentcommentToChannelsId());
    }

    @Override
    protected int bindValuesUpdate(SQLiteStatement stmt, PriberioChannel entity) {
    	stmt.clearBindings();
    	// ret is the next parameter position to fill; each value that is bound advances it by one,
    	// and its final value is returned.
    	int ret=1;
        Long id = entity.getId();
        // The id is bound only when it is non-null and greater than zero; otherwise position 1 is
        // taken by the next value that is bound.
        if ((id != null) && (id >0))
        {
            stmt.bindLong(ret, id);
            ret=2;
        }
 
        Boolean isPostsListInvalidate = entity.getIsPostsListInvalidate();
        if (isPostsListInvalidate != null) {
            stmt.bindLong(ret++, isPostsListInvalidate ? 1L: 0L);
        }
 
        String name = entity.getName();
        // TextUtils.isEmpty treats null and "" alike, so an empty name is not bound.
        if (!TextUtils.isEmpty(name)) {
            stmt.bindString(ret++, name);
        }
 
        Long followersCount = entity.getFollowersCount();
        // Zero or negative counts are not bound, the same as null.
        if ((followersCount != null) && (followersCount>0)) {
            stmt.bindLong(ret++, followersCount);
        }
 
        Long postsCount = entity.getPostsCount();
        if ((postsCount != null) && (postsCount>0)) {
            stmt.bindLong(ret++, postsCount);
        }
 
        Boolean isFollowed = entity.getIsFollowed();
        if (isFollowed != null) {
            stmt.bindLong(ret++, isFollowed ? 1L: 0L);
        }
 
        Long postsLastModified = entity.getPostsLastModified();
        // A postsLastModified of zero or less is not bound, the same as null.
        if ((postsLastModified != null)&&(postsLastModified>0)) {
            stmt.bindLong(ret++, postsLastModified);
        }
 
        Boolean isBranded = entity.getIsBranded();
        if (isBranded != null) {
            stmt.bindLong(ret++, isBranded ? 1L: 0L);
        }
 
        String channelCover = entity.getChannelCover();
        // An empty or null cover string is not bound.
        if (!TextUtils.isEmpty(channelCover)) {
            stmt.bindString(ret++, channelCover);
        }
        // The six relation ids always take the last six positions after the optional values.
        stmt.bindLong(ret++, entity.getPriberioCategoryOneToOneRelId());
        stmt.bindLong(ret++, entity.getPriberioHashtagCampaignOneToOneRelId());
        stmt.bindLong(ret++, entity.getPriberioImageTransformOneToManyRelId());
        stmt.bindLong(ret++, entity.getPriberioMeOneToManyRelId());
        stmt.bindLong(ret++, entity.getPriberioDiscoverOneToManyRelId());
        stmt.bindLong(ret++, entity.getPriberioCommentcommentToChannelsId());
        // Worked count: with a positive id and all eight optional values present, ret ends at 16;
        // with no id and no optional values, it ends at 7.
        return ret;
    }

    @Override
    protected void attachEntity(PriberioChannel entity) {
        // After the base class step, the entity receives the session so its relation accessors can
        // reach the other DAOs.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column relative to offset; SQL NULL yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PriberioChannel readEntity(Cursor cursor, int offset) {
        // Every index is relative to offset, so the same reader works when this table's columns
        // begin partway through a joined row. A boolean is true when the stored short is non-zero.
        // Relation ids are read with no null check because their columns are NOT NULL.
        PriberioChannel entity = new PriberioChannel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // isPostsListInvalidate
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // followersCount
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // postsCount
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isFollowed
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // postsLastModified
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // isBranded
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // channelCover
            cursor.getLong(offset + 9), // PriberioCategoryOneToOneRelId
            cursor.getLong(offset + 10), // PriberioHashtagCampaignOneToOneRelId
            cursor.getLong(offset + 11), // PriberioImageTransformOneToManyRelId
            cursor.getLong(offset + 12), // PriberioMeOneToManyRelId
            cursor.getLong(offset + 13), // PriberioDiscoverOneToManyRelId
            cursor.getLong(offset + 14) // PriberioCommentcommentToChannelsId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PriberioChannel entity, int offset) {
        // Refreshes an existing instance in place, using the same column-to-field mapping as the
        // constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIsPostsListInvalidate(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFollowersCount(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setPostsCount(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setIsFollowed(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setPostsLastModified(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setIsBranded(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setChannelCover(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPriberioCategoryOneToOneRelId(cursor.getLong(offset + 9));
        entity.setPriberioHashtagCampaignOneToOneRelId(cursor.getLong(offset + 10));
        entity.setPriberioImageTransformOneToManyRelId(cursor.getLong(offset + 11));
        entity.setPriberioMeOneToManyRelId(cursor.getLong(offset + 12));
        entity.setPriberioDiscoverOneToManyRelId(cursor.getLong(offset + 13));
        entity.setPriberioCommentcommentToChannelsId(cursor.getLong(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PriberioChannel entity, long rowId) {
        // Stores the rowid SQLite generated, so the entity carries its key after insert; the
        // returned value is the key the base class uses.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PriberioChannel entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

	@Override
	protected boolean isEntityUpdateable() {
		// Returning true allows update operations on this entity type.
		return true;
	}
    
    /** Internal query to resolve the channels to-many relationship of PriberioImageTransform. */
    public List<PriberioChannel> _queryPriberioImageTransform_PriberioImageTransformToChannels(long PriberioImageTransformOneToManyRelId) {
        // The lock makes sure only one thread builds the shared query. forCurrentThread, called
        // outside the lock, returns a per-thread instance, so setting the parameter cannot collide
        // with another thread.
        synchronized (this) {
            if (priberioImageTransform_PriberioImageTransformToChannelsQuery == null) {
                QueryBuilder<PriberioChannel> queryBuilder = queryBuilder();
                // eq(null) creates placeholder parameter 0, which setParameter fills on every
                // call.
                queryBuilder.where(Properties.PriberioImageTransformOneToManyRelId.eq(null));
                priberioImageTransform_PriberioImageTransformToChannelsQuery = queryBuilder.build();
            }
        }
        Query<PriberioChannel> query = priberioImageTransform_PriberioImageTransformToChannelsQuery.forCurrentThread();
        // For example, passing 42 selects the channels whose
        // PRIBERIO_IMAGE_TRANSFORM_ONE_TO_MANY_REL_ID is 42; an empty match returns an empty list.
        query.setParameter(0, PriberioImageTransformOneToManyRelId);
        return query.list();
    }

    /** Internal query to resolve the channels to-many relationship of PriberioMe. */
    public List<PriberioChannel> _queryPriberioMe_MeToChannels(long PriberioMeOneToManyRelId) {
        // Same lazy build and per-thread parameter pattern, filtered on
        // PRIBERIO_ME_ONE_TO_MANY_REL_ID.
        synchronized (this) {
            if (priberioMe_MeToChannelsQuery == null) {
                QueryBuilder<PriberioChannel> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PriberioMeOneToManyRelId.eq(null));
                priberioMe_MeToChannelsQuery = queryBuilder.build();
            }
        }
        Query<PriberioChannel> query = priberioMe_MeToChannelsQuery.forCurrentThread();
        query.setParameter(0, PriberioMeOneToManyRelId);
        return query.list();
    }

    /** Internal query to resolve the channels to-many relationship of PriberioDiscover. */
    public List<PriberioChannel> _queryPriberioDiscover_DiscoverToChannels(long PriberioDiscoverOneToManyRelId) {
        // Same pattern, filtered on PRIBERIO_DISCOVER_ONE_TO_MANY_REL_ID.
        synchronized (this) {
            if (priberioDiscover_DiscoverToChannelsQuery == null) {
                QueryBuilder<PriberioChannel> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PriberioDiscoverOneToManyRelId.eq(null));
                priberioDiscover_DiscoverToChannelsQuery = queryBuilder.build();
            }
        }
        Query<PriberioChannel> query = priberioDiscover_DiscoverToChannelsQuery.forCurrentThread();
        query.setParameter(0, PriberioDiscoverOneToManyRelId);
        return query.list();
    }

    /** Internal query to resolve the channels to-many relationship of PriberioComment. */
    public List<PriberioChannel> _queryPriberioComment_CommentToChannels(long PriberioCommentcommentToChannelsId) {
        // Same pattern, filtered on PRIBERIO_COMMENTCOMMENT_TO_CHANNELS_ID.
        synchronized (this) {
            if (priberioComment_CommentToChannelsQuery == null) {
                QueryBuilder<PriberioChannel> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PriberioCommentcommentToChannelsId.eq(null));
                priberioComment_CommentToChannelsQuery = queryBuilder.build();
            }
        }
        Query<PriberioChannel> query = priberioComment_CommentToChannelsQuery.forCurrentThread();
        query.setParameter(0, PriberioCommentcommentToChannelsId);
        return query.list();
    }

    /**
     * Cached SELECT ... FROM ... LEFT JOIN prefix for deep loads, built on first use.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Alias T is this table, T0 the category and T1 the hashtag campaign; the order of
            // these column lists sets the cursor offsets that loadCurrentDeep walks.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getPriberioCategoryDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getPriberioHashtagCampaignDao().getAllColumns());
            builder.append(" FROM PRIBERIO_CHANNEL T");
            // A LEFT JOIN keeps the channel row even when no category matches; the T0 columns are
            // then NULL.
            builder.append(" LEFT JOIN PRIBERIO_CATEGORY T0 ON T.'PRIBERIO_CATEGORY_ONE_TO_ONE_REL_ID'=T0.'_id'");
            builder.append(" LEFT JOIN PRIBERIO_HASHTAG_CAMPAIGN T1 ON T.'PRIBERIO_HASHTAG_CAMPAIGN_ONE_TO_ONE_REL_ID'=T1.'_id'");
            // The trailing space lets callers append "WHERE ..." directly, as loadDeep and
            // queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected PriberioChannel loadCurrentDeep(Cursor cursor, boolean lock) {
        // This table's columns are read from position 0. Because there are 15 of them, the
        // category columns start at 15, and the hashtag campaign columns start at 15 plus the
        // category column count.
        PriberioChannel entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        PriberioCategory priberioCategoryToPriberioChannel = loadCurrentOther(daoSession.getPriberioCategoryDao(), cursor, offset);
        // The relation is set only when a category object was loaded; otherwise the entity's field
        // is left untouched.
        if(priberioCategoryToPriberioChannel != null) {
            entity.setPriberioCategoryToPriberioChannel(priberioCategoryToPriberioChannel);
        }
        offset += daoSession.getPriberioCategoryDao().getAllColumns().length;

        PriberioHashtagCampaign priberioHashtagCampaignToPriberioChannel = loadCurrentOther(daoSession.getPriberioHashtagCampaignDao(), cursor, offset);
        if(priberioHashtagCampaignToPriberioChannel != null) {
            entity.setPriberioHashtagCampaignToPriberioChannel(priberioHashtagCampaignToPriberioChannel);
        }

        return entity;    
    }
    
    public PriberioChannel loadDeep(Long key) {
        // Requires a single-column primary key; a null key returns null without running any query.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality test on T's key column with a ? placeholder, which the key's string
        // form fills.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // Zero rows return null, more than one row throws, and exactly one row is deep-loaded;
            // the cursor is closed on every path.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new PriberioChannel objects. */
    public List<PriberioChannel> loadAllDeepFromCursor(Cursor cursor) {
        // The list is presized to the row count.
        int count = cursor.getCount();
        List<PriberioChannel> list = new ArrayList<PriberioChannel>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope stays locked for the whole loop, so each row is loaded with
            // lock=false. The finally block unlocks it even if reading a row throws.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        // An empty cursor gives an empty list without touching the identity scope; the cursor is
        // left open for the caller.
        return list;
    }
    
    protected List<PriberioChannel> loadDeepAllAndCloseCursor(Cursor cursor) {
        // Closes the cursor whether or not loading succeeds.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<PriberioChannel> queryDeep(String where, String... selectionArg) {
        // The where text is appended right after the joined SELECT, so it should start with
        // "WHERE" (or be empty) and may use the aliases T, T0 and T1; selectionArg fills its ?
        // placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

    /**
     * Properties of entity PriberioChannel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
    	/**
    	 * Each ordinal matches the column index used in createTable and readEntity. The boolean
    	 * marks the primary key, and the last argument is the SQL column name. The relation ids
    	 * use long.class because they are never null.
    	 */
    	public static final Property Id = new Property(0, Long.class, "id", true,
    			"_id");
    	public static final Property IsPostsListInvalidate = new Property(1,
    			Boolean.class, "isPostsListInvalidate", false,
    			"IS_POSTS_LIST_INVALIDATE");
    	public static final Property Name = new Property(2, String.class, "name",
    			false, "NAME");
    	public static final Property FollowersCount = new Property(3, Long.class,
    			"followersCount", false, "FOLLOWERS_COUNT");
    	public static final Property PostsCount = new Property(4, Long.class,
    			"postsCount", false, "POSTS_COUNT");
    	public static final Property IsFollowed = new Property(5, Boolean.class,
    			"isFollowed", false, "IS_FOLLOWED");
    	public static final Property PostsLastModified = new Property(6,
    			Long.class, "postsLastModified", false, "POSTS_LAST_MODIFIED");
    	public static final Property IsBranded = new Property(7, Boolean.class,
    			"isBranded", false, "IS_BRANDED");
    	public static final Property ChannelCover = new Property(8, String.class,
    			"channelCover", false, "CHANNEL_COVER");
    	public static final Property PriberioCategoryOneToOneRelId = new Property(9,
    			long.class, "PriberioCategoryOneToOneRelId", false,
    			"PRIBERIO_CATEGORY_ONE_TO_ONE_REL_ID");
    	public static final Property PriberioHashtagCampaignOneToOneRelId = new Property(
    			10, long.class, "PriberioHashtagCampaignOneToOneRelId", false,
    			"PRIBERIO_HASHTAG_CAMPAIGN_ONE_TO_ONE_REL_ID");
    	public static final Property PriberioImageTransformOneToManyRelId = new Property(
    			11, long.class, "PriberioImageTransformOneToManyRelId", false,
    			"PRIBERIO_IMAGE_TRANSFORM_ONE_TO_MANY_REL_ID");
    	public static final Property PriberioMeOneToManyRelId = new Property(12,
    			long.class, "PriberioMeOneToManyRelId", false,
    			"PRIBERIO_ME_ONE_TO_MANY_REL_ID");
    	public static final Property PriberioDiscoverOneToManyRelId = new Property(13,
    			long.class, "PriberioDiscoverOneToManyRelId", false,
    			"PRIBERIO_DISCOVER_ONE_TO_MANY_REL_ID");
    	public static final Property PriberioCommentcommentToChannelsId = new Property(
    			14, long.class, "PriberioCommentcommentToChannelsId", false,
    			"PRIBERIO_COMMENTCOMMENT_TO_CHANNELS_ID");
    }

}

/*
 * Maps PriberioPostJoinChannel entities to a five-column SQLite table holding a row id plus four
 * long ids that point at channel and post rows. The bind methods write an entity's fields into
 * statements by position, and the read methods rebuild entities from cursor columns at the same
 * positions, both following the Properties ordinals. The two _query methods fetch join rows by one
 * of their one-to-many ids. The deep-load methods run one SELECT that left-joins the channel and
 * post tables and attach those objects to each join row.
 */
package com.priberio.scheme;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import de.greenrobot.dao.Property;

/** 
 * DAO for table "PRIBERIO_POST_JOIN_CHANNEL".
*/
public class PriberioPostJoinChannelDao extends AbstractDao<PriberioPostJoinChannel, Long> {

    public static final String TABLENAME = "PRIBERIO_POST_JOIN_CHANNEL";

    /**
     * Each of these two queries is built on first use by its _query method under
     * synchronized(this) and is then reused.
     */
    private Query<PriberioPostJoinChannel> priberioChannel_ChannelJoinTableQuery;
    private Query<PriberioPostJoinChannel> priberioPost_PostsToJoinTableQuery;

    /**
     * Set only by the two-argument constructor; attachEntity hands it to entities, and the
     * deep-load methods get the channel and post DAOs from it.
     */
    private DaoSession daoSession;

    public PriberioPostJoinChannelDao(DaoConfig config) {
        super(config);
    }
    
    public PriberioPostJoinChannelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so running it against
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the ordinals in PriberioPostJoinChannelDao$Properties and the
        // cursor offsets 0 to 4 used by readKey and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "'PRIBERIO_POST_JOIN_CHANNEL' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'PRIBERIO_CHANNEL_ONE_TO_ONE_REL_ID' INTEGER NOT NULL ," + // 1: PriberioChannelOneToOneRelId
                "'PRIBERIO_POST_ONE_TO_ONE_REL_ID' INTEGER NOT NULL ," + // 2: PriberioPostOneToOneRelId
                "'PRIBERIO_CHANNEL_ONE_TO_MANY_REL_ID' INTEGER NOT NULL ," + // 3: PriberioChannelOneToManyRelId
                "'PRIBERIO_POST_ONE_TO_MANY_REL_ID' INTEGER NOT NULL );"); // 4: PriberioPostOneToManyRelId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRIBERIO_POST_JOIN_CHANNEL'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValuesInsert(SQLiteStatement stmt, PriberioPostJoinChannel entity) {
        // Clearing first leaves every parameter NULL unless bound below, so a null id inserts NULL
        // into the INTEGER PRIMARY KEY column and SQLite chooses the row id, which
        // updateKeyAfterInsert copies back into the entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameters 2 to 5 follow the column order of createTable and are bound on every insert.
        stmt.bindLong(2, entity.getPriberioChannelOneToOneRelId());
        stmt.bindLong(3, entity.getPriberioPostOneToOneRelId());
        stmt.bindLong(4, entity.getPriberioChannelOneToManyRelId());
        stmt.bindLong(5, entity.getPriberioPostOneToManyRelId());
    }

    @Override
    protected int bindValuesUpdate(SQLiteStatement stmt, PriberioPostJoinChannel entity) {
        stmt.clearBindings();
        // The id takes position 1 only when it is positive and shifts the rest. With id 7 the
        // fields go to positions 1 to 5 and 6 is returned. With a null or zero id they go to 1 to
        // 4 and 5 is returned, so the return value is always the next free position.
        int startIndex = 1;
        Long id = entity.getId();
        if (id != null && id.longValue() > 0) {
        	stmt.bindLong(startIndex++, id);
        }
        stmt.bindLong(startIndex++, entity.getPriberioChannelOneToOneRelId());
        stmt.bindLong(startIndex++, entity.getPriberioPostOneToOneRelId());
        stmt.bindLong(startIndex++, entity.getPriberioChannelOneToManyRelId());
        stmt.bindLong(startIndex++, entity.getPriberioPostOneToManyRelId());
        return startIndex;
    }
    
    @Override
    protected void attachEntity(PriberioPostJoinChannel entity) {
        super.attachEntity(entity);
        // Passes this DAO's session to each entity the base class attaches; the session is null
        // when the DAO was built with the one-argument constructor.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PriberioPostJoinChannel readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset+4 in createTable order; offset is nonzero when this
        // table's columns follow others in a row. Only the id is checked for NULL because the
        // other four columns are NOT NULL.
        PriberioPostJoinChannel entity = new PriberioPostJoinChannel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // PriberioChannelOneToOneRelId
            cursor.getLong(offset + 2), // PriberioPostOneToOneRelId
            cursor.getLong(offset + 3), // PriberioChannelOneToManyRelId
            cursor.getLong(offset + 4) // PriberioPostOneToManyRelId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PriberioPostJoinChannel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPriberioChannelOneToOneRelId(cursor.getLong(offset + 1));
        entity.setPriberioPostOneToOneRelId(cursor.getLong(offset + 2));
        entity.setPriberioChannelOneToManyRelId(cursor.getLong(offset + 3));
        entity.setPriberioPostOneToManyRelId(cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PriberioPostJoinChannel entity, long rowId) {
        // The SQLite row id and _id are the same value here because _id is declared INTEGER
        // PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PriberioPostJoinChannel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the channel join table to-many relationship of PriberioChannel. */
    public List<PriberioPostJoinChannel> _queryPriberioChannel_ChannelJoinTable(long priberioChannelOneToManyRelId) {
        synchronized (this) {
            // The condition is built with a null placeholder that setParameter replaces on every
            // call, so the compiled query can be cached and shared.
            if (priberioChannel_ChannelJoinTableQuery == null) {
                QueryBuilder<PriberioPostJoinChannel> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PriberioChannelOneToManyRelId.eq(null));
                priberioChannel_ChannelJoinTableQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own copy, so setting parameter 0 does not
        // disturb other threads. For example, 12 lists every join row whose
        // PRIBERIO_CHANNEL_ONE_TO_MANY_REL_ID is 12.
        Query<PriberioPostJoinChannel> query = priberioChannel_ChannelJoinTableQuery.forCurrentThread();
        query.setParameter(0, priberioChannelOneToManyRelId);
        return query.list();
    }

    /** Internal query to resolve the posts-to-join-table to-many relationship of PriberioPost. */
    public List<PriberioPostJoinChannel> _queryPriberioPost_PostsToJoinTable(long priberioPostOneToManyRelId) {
        synchronized (this) {
            // Same lazy build as the channel query, filtering on PRIBERIO_POST_ONE_TO_MANY_REL_ID
            // instead.
            if (priberioPost_PostsToJoinTableQuery == null) {
                QueryBuilder<PriberioPostJoinChannel> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PriberioPostOneToManyRelId.eq(null));
                priberioPost_PostsToJoinTableQuery = queryBuilder.build();
            }
        }
        Query<PriberioPostJoinChannel> query = priberioPost_PostsToJoinTableQuery.forCurrentThread();
        query.setParameter(0, priberioPostOneToManyRelId);
        return query.list();
    }
    
    private String selectDeep;
    
    protected String getSelectDeep() {
        // Columns are listed as this table under T, then every PriberioChannel column under T0,
        // then every PriberioPost column under T1; loadCurrentDeep finds each block by this order.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getPriberioChannelDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getPriberioPostDao().getAllColumns());
            builder.append(" FROM PRIBERIO_POST_JOIN_CHANNEL T");
            // LEFT JOIN keeps join rows whose channel or post row is missing, in which case those
            // columns come back NULL.
            builder.append(" LEFT JOIN PRIBERIO_CHANNEL T0 ON T.'PRIBERIO_CHANNEL_ONE_TO_ONE_REL_ID'=T0.'_id'");
            builder.append(" LEFT JOIN PRIBERIO_POST T1 ON T.'PRIBERIO_POST_ONE_TO_ONE_REL_ID'=T1.'_id'");
            // The trailing space lets callers append WHERE or another clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected PriberioPostJoinChannel loadCurrentDeep(Cursor cursor, boolean lock) {
        // The channel block starts right after this table's 5 columns, at offset 5. If the channel
        // table had 8 columns, the post block would start at 13.
        PriberioPostJoinChannel entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        PriberioChannel priberioChannel = loadCurrentOther(daoSession.getPriberioChannelDao(), cursor, offset);
         // A null result leaves the entity's channel reference unchanged.
         if(priberioChannel != null) {
            entity.setPriberioChannelToPriberioPostJoinChannel(priberioChannel);
        }
        offset += daoSession.getPriberioChannelDao().getAllColumns().length;

        PriberioPost priberioPost = loadCurrentOther(daoSession.getPriberioPostDao(), cursor, offset);
         if(priberioPost != null) {
            entity.setPriberioPostToPriberioPostJoinChannel(priberioPost);
        }

        return entity;    
    }
    
    public PriberioPostJoinChannel loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds an equality test with a ? placeholder for the key column, filled from keyArray.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // With no row the method returns null, and with more than one row it throws with the
            // count. The finally block closes the cursor on every path.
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
    
    /** Reads all available rows from the given cursor and returns a list of new PriberioPostJoinChannel objects. */
    public List<PriberioPostJoinChannel> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<PriberioPostJoinChannel> list = new ArrayList<PriberioPostJoinChannel>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The scope is locked once for the whole loop with room reserved for count
                // entries, which is why each row loads with lock=false. The finally block unlocks
                // even if a row fails, and an empty cursor skips locking and returns an empty
                // list.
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
        return list;
    }
    
    protected List<PriberioPostJoinChannel> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<PriberioPostJoinChannel> queryDeep(String where, String... selectionArg) {
        // where is appended unchanged after the joined SELECT, so it must carry its own keyword,
        // such as WHERE T._id=?, and use the aliases T, T0 and T1. selectionArg fills the ?
        // placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 

    /**
     * Properties of entity PriberioPostJoinChannel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {

    	/**
    	 * Ordinals 0 to 4 are the column positions used by the bind and read methods. Only Id is
    	 * the primary key, and only Id is boxed, so it can be null before insert.
    	 */
    	public final static Property Id = new Property(0, Long.class, "id", true,
    			"_id");
    	public final static Property PriberioChannelOneToOneRelId = new Property(1,
    			long.class, "PriberioChannelOneToOneRelId", false,
    			"PRIBERIO_CHANNEL_ONE_TO_ONE_REL_ID");
    	public final static Property PriberioPostOneToOneRelId = new Property(2,
    			long.class, "PriberioPostOneToOneRelId", false,
    			"PRIBERIO_POST_ONE_TO_ONE_REL_ID");
    	public final static Property PriberioChannelOneToManyRelId = new Property(3,
    			long.class, "PriberioChannelOneToManyRelId", false,
    			"PRIBERIO_CHANNEL_ONE_TO_MANY_REL_ID");
    	public final static Property PriberioPostOneToManyRelId = new Property(4,
    			long.class, "PriberioPostOneToManyRelId", false,
    			"PRIBERIO_POST_ONE_TO_MANY_REL_ID");
    }

}

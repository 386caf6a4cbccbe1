/*
 * Maps PriberioPostAggregation entities to rows of PRIBERIO_POST_AGGREGATION for greenDAO's
 * AbstractDao, which calls the bind, read and key hooks here using column positions 0 to 5 as
 * declared in Properties. Plain loads read only this table. The deep path builds one SELECT that
 * LEFT JOINs the channel, place, city and user tables, and loadCurrentDeep walks the cursor
 * columns in that same join order to attach each related entity. The DaoSession from the
 * two-argument constructor is used by attachEntity, getSelectDeep and loadCurrentDeep. The deep
 * SELECT text and the to-many query are built on first use and then reused.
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
 * DAO for table PRIBERIO_POST_AGGREGATION.
*/
public class PriberioPostAggregationDao extends AbstractDao<PriberioPostAggregation, Long> {

    public static final String TABLENAME = "PRIBERIO_POST_AGGREGATION";

    /**
     * Stays null when the one-argument constructor is used, so attachEntity then hands entities a
     * null session.
     */
    private DaoSession daoSession;

    /**
     * Built once on the first call of _queryPriberioMeFeed_MeFeedToPostAggregation and reused by
     * every later call.
     */
    private Query<PriberioPostAggregation> priberioMeFeed_MeFeedToPostAggregationQuery;
    /**
     * Cached SELECT ... FROM ... LEFT JOIN prefix; it ends in a space so that a WHERE clause can
     * be appended directly.
     */
    private String selectDeep;

    public PriberioPostAggregationDao(DaoConfig config) {
        super(config);
    }
    
    public PriberioPostAggregationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must match the Properties ordinals and the offsets used in readEntity and
        // the bind methods; the five relation ids are NOT NULL, matching their primitive long
        // fields.
        db.execSQL("CREATE TABLE " + constraint + "'PRIBERIO_POST_AGGREGATION' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'PRIBERIO_CHANNEL_ONE_TO_ONE_REL_ID' INTEGER NOT NULL ," + // 1: PriberioChannelOneToOneRelId
                "'PRIBERIO_PLACE_ONE_TO_ONE_REL_ID' INTEGER NOT NULL ," + // 2: PriberioPlaceOneToOneRelId
                "'PRIBERIO_CITY_ONE_TO_ONE_REL_ID' INTEGER NOT NULL ," + // 3: PriberioCityOneToOneRelId
                "'PRIBERIO_USER_ONE_TO_ONE_REL_ID' INTEGER NOT NULL ," + // 4: PriberioUserOneToOneRelId
                "'PRIBERIO_ME_FEED_ONE_TO_MANY_REL_ID' INTEGER NOT NULL );"); // 5: PriberioMeFeedOneToManyRelId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRIBERIO_POST_AGGREGATION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValuesInsert(SQLiteStatement stmt, PriberioPostAggregation entity) {
        // Clearing first leaves parameter 1 NULL when the entity has no id, so AUTOINCREMENT
        // assigns one; such an entity binds only parameters 2 to 6.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPriberioChannelOneToOneRelId());
        stmt.bindLong(3, entity.getPriberioPlaceOneToOneRelId());
        stmt.bindLong(4, entity.getPriberioCityOneToOneRelId());
        stmt.bindLong(5, entity.getPriberioUserOneToOneRelId());
        stmt.bindLong(6, entity.getPriberioMeFeedOneToManyRelId());
    }

    /** @inheritdoc */
    @Override
    protected int bindValuesUpdate(SQLiteStatement stmt, PriberioPostAggregation entity) {
        stmt.clearBindings();
        // Position advances only for values actually bound, and the id is bound only when
        // positive. With id 7 the values fill slots 1 to 6 and 7 is returned; with a null id the
        // relation ids fill slots 1 to 5 and 6 is returned.
        int position = 1;
        Long id = entity.getId();
		if (id != null && id > 0 ) {
        	stmt.bindLong(position++, id);
        }
        long PriberioChannelOneToOneRelId = entity.getPriberioChannelOneToOneRelId(); 
		stmt.bindLong(position++, PriberioChannelOneToOneRelId);
        long PriberioPlaceOneToOneRelId = entity.getPriberioPlaceOneToOneRelId();
		stmt.bindLong(position++, PriberioPlaceOneToOneRelId);
        long PriberioCityOneToOneRelId = entity.getPriberioCityOneToOneRelId();
		stmt.bindLong(position++, PriberioCityOneToOneRelId);
        long PriberioUserOneToOneRelId = entity.getPriberioUserOneToOneRelId(); 
		stmt.bindLong(position++, PriberioUserOneToOneRelId);
        stmt.bindLong(position++, entity.getPriberioMeFeedOneToManyRelId());      
        return position;
    }    

    /** @inheritdoc */
    @Override
    protected void attachEntity(PriberioPostAggregation entity) {
        super.attachEntity(entity);
        // Gives the entity the session that its own active-entity methods and relation getters
        // depend on.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 relative to offset is _id; a SQL NULL becomes a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PriberioPostAggregation readEntity(Cursor cursor, int offset) {
        // All reads are relative to offset, so in a deep cursor this entity's columns are read
        // from offset 0.
        PriberioPostAggregation entity = new PriberioPostAggregation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // PriberioChannelOneToOneRelId
            cursor.getLong(offset + 2), // PriberioPlaceOneToOneRelId
            cursor.getLong(offset + 3), // PriberioCityOneToOneRelId
            cursor.getLong(offset + 4), // PriberioUserOneToOneRelId
            cursor.getLong(offset + 5) // PriberioMeFeedOneToManyRelId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PriberioPostAggregation entity, int offset) {
        // Refills an existing instance in place instead of creating a new one, using the same
        // column offsets as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPriberioChannelOneToOneRelId(cursor.getLong(offset + 1));
        entity.setPriberioPlaceOneToOneRelId(cursor.getLong(offset + 2));
        entity.setPriberioCityOneToOneRelId(cursor.getLong(offset + 3));
        entity.setPriberioUserOneToOneRelId(cursor.getLong(offset + 4));
        entity.setPriberioMeFeedOneToManyRelId(cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PriberioPostAggregation entity, long rowId) {
        // The row id SQLite returns after insert becomes the entity's id, so a newly inserted
        // entity carries its generated key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PriberioPostAggregation entity) {
        // A null entity yields a null key instead of throwing.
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
    
    /** Internal query to resolve the to-many relationship of PriberioMeFeed to its post aggregations. */
    public List<PriberioPostAggregation> _queryPriberioMeFeed_MeFeedToPostAggregation(long PriberioMeFeedOneToManyRelId) {
        // Only construction is synchronized, so two threads making the first call concurrently
        // still build a single shared query.
        synchronized (this) {
            if (priberioMeFeed_MeFeedToPostAggregationQuery == null) {
                QueryBuilder<PriberioPostAggregation> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PriberioMeFeedOneToManyRelId.eq(null));
                priberioMeFeed_MeFeedToPostAggregationQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own instance, so setting the parameter on one
        // thread does not change a query running on another.
        Query<PriberioPostAggregation> query = priberioMeFeed_MeFeedToPostAggregationQuery.forCurrentThread();
        // Parameter 0 is the single WHERE condition, on PRIBERIO_ME_FEED_ONE_TO_MANY_REL_ID.
        query.setParameter(0, PriberioMeFeedOneToManyRelId);
        return query.list();
    }

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Column lists are appended in the order T, T0, T1, T2, T3; loadCurrentDeep reads the
            // cursor in exactly this order, so both must change together.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getPriberioChannelDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getPriberioPlaceDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getPriberioCityDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", daoSession.getPriberioUserDao().getAllColumns());
            builder.append(" FROM PRIBERIO_POST_AGGREGATION T");
            // LEFT JOIN keeps the aggregation row even when a related row is missing; that table's
            // columns then come back NULL.
            builder.append(" LEFT JOIN PRIBERIO_CHANNEL T0 ON T.'PRIBERIO_CHANNEL_ONE_TO_ONE_REL_ID'=T0.'_id'");
            builder.append(" LEFT JOIN PRIBERIO_PLACE T1 ON T.'PRIBERIO_PLACE_ONE_TO_ONE_REL_ID'=T1.'_id'");
            builder.append(" LEFT JOIN PRIBERIO_CITY T2 ON T.'PRIBERIO_CITY_ONE_TO_ONE_REL_ID'=T2.'_id'");
            builder.append(" LEFT JOIN PRIBERIO_USER T3 ON T.'PRIBERIO_USER_ONE_TO_ONE_REL_ID'=T3.'_id'");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected PriberioPostAggregation loadCurrentDeep(Cursor cursor, boolean lock) {
        // The aggregation's own columns start at cursor index 0.
        PriberioPostAggregation entity = loadCurrent(cursor, 0, lock);
        // Each related block starts where the previous one ends. Example: this table has 6
        // columns, so channel columns start at 6; if the channel table has c columns, place
        // columns start at 6 + c.
        int offset = getAllColumns().length;

        PriberioChannel PriberioChannel = loadCurrentOther(daoSession.getPriberioChannelDao(), cursor, offset);
         // Only a non-null related entity is attached, so the setter is never called with null.
         if(PriberioChannel != null) {
            entity.setPriberioChannelToPriberioPostAggregation(PriberioChannel);
        }
        // The offset advances even when no channel was found, because its NULL columns still
        // occupy those cursor slots.
        offset += daoSession.getPriberioChannelDao().getAllColumns().length;

        PriberioPlace PriberioPlace = loadCurrentOther(daoSession.getPriberioPlaceDao(), cursor, offset);
         if(PriberioPlace != null) {
            entity.setPriberioPlaceToPriberioPostAggregation(PriberioPlace);
        }
        offset += daoSession.getPriberioPlaceDao().getAllColumns().length;

        PriberioCity PriberioCity = loadCurrentOther(daoSession.getPriberioCityDao(), cursor, offset);
         if(PriberioCity != null) {
            entity.setPriberioCityToPriberioPostAggregation(PriberioCity);
        }
        offset += daoSession.getPriberioCityDao().getAllColumns().length;

        PriberioUser PriberioUser = loadCurrentOther(daoSession.getPriberioUserDao(), cursor, offset);
         if(PriberioUser != null) {
            entity.setPriberioUserToPriberioPostAggregation(PriberioUser);
        }

        return entity;    
    }

    public PriberioPostAggregation loadDeep(Long key) {
        // Requires a single-column primary key, since exactly one key value is bound below.
        assertSinglePk();
        // A null key returns null without querying.
        if (key == null) {
            return null;
        }
        
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the equality condition on T's primary key column with a ? parameter, which the
        // key string fills.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passing true lets loadCurrentDeep take the identity-scope lock for this single row.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the exception above.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new PriberioPostAggregation objects. */
    public List<PriberioPostAggregation> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<PriberioPostAggregation> list = new ArrayList<PriberioPostAggregation>(count);
        
        // An empty cursor returns an empty list without touching the identity scope.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The scope is locked once for the whole batch and sized for count rows, so each
                // row is loaded with lock false.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally releases the scope even if loading a row throws.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<PriberioPostAggregation> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<PriberioPostAggregation> queryDeep(String where, String... selectionArg) {
        // The where text is appended directly after the trailing space of the deep SELECT, so it
        // must begin with WHERE or another clause; selectionArg fills its ? parameters in order.
        // The cursor is closed after reading.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 

    /**
     * Ordinals 0 to 5 match the column indices used when binding and reading; only Id is marked as
     * the primary key.
     */
    public static class Properties {
    	public static final Property Id = new Property(0, Long.class, "id", true,
    			"_id");
    	public static final Property PriberioChannelOneToOneRelId = new Property(1,
    			long.class, "PriberioChannelOneToOneRelId", false,
    			"PRIBERIO_CHANNEL_ONE_TO_ONE_REL_ID");
    	public static final Property PriberioPlaceOneToOneRelId = new Property(2,
    			long.class, "PriberioPlaceOneToOneRelId", false,
    			"PRIBERIO_PLACE_ONE_TO_ONE_REL_ID");
    	public static final Property PriberioCityOneToOneRelId = new Property(3,
    			long.class, "PriberioCityOneToOneRelId", false,
    			"PRIBERIO_CITY_ONE_TO_ONE_REL_ID");
    	public static final Property PriberioUserOneToOneRelId = new Property(4,
    			long.class, "PriberioUserOneToOneRelId", false,
    			"PRIBERIO_USER_ONE_TO_ONE_REL_ID");
    	public static final Property PriberioMeFeedOneToManyRelId = new Property(5,
    			long.class, "PriberioMeFeedOneToManyRelId", false,
    			"PRIBERIO_ME_FEED_ONE_TO_MANY_REL_ID");
    }

}

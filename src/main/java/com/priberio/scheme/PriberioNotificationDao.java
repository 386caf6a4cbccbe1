/*
 * Maps PriberioNotification objects to and from the PRIBERIO_NOTIFICATION SQLite table through
 * greenDAO's AbstractDao. Writes bind entity fields to statement parameters in column order, and
 * reads rebuild entities from cursor columns at a caller-given offset. The "deep" methods build
 * one SELECT that LEFT JOINs the user, post, city, place and channel tables. They then slice each
 * result row by column counts to fill those related objects, so the join order in getSelectDeep
 * and the offset order in loadCurrentDeep must stay the same. The session passed to the
 * constructor supplies the related DAOs and is attached to every loaded entity.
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
 * DAO for table PRIBERIO_NOTIFICATION.
*/
public class PriberioNotificationDao extends AbstractDao<PriberioNotification, Long> {

    /**
     * Table name, matching the name quoted in createTable, dropTable and the deep SELECT.
     */
    public static final String TABLENAME = "PRIBERIO_NOTIFICATION";

    /**
     * Stays null when the one-argument constructor is used, yet attachEntity, getSelectDeep and
     * loadCurrentDeep all read it.
     */
    private DaoSession daoSession;

    /**
     * Cached text of the joined SELECT, built once on first use by getSelectDeep.
     */
    private String selectDeep;

    /**
     * Lazily built query shared by all threads; each caller gets its own copy through
     * forCurrentThread.
     */
    private Query<PriberioNotification> priberioMe_MeToNotificationsQuery;

    /**
     * Leaves daoSession null, so the deep-loading methods need the session constructor instead.
     */
    public PriberioNotificationDao(DaoConfig config) {
        super(config);
    }
    
    public PriberioNotificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, repeated creation is a no-op instead of an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here sets the positions used by binding, by cursor offsets 0 to 14 and by
        // the Properties ordinals. The five one-to-one ids and the one-to-many id are NOT NULL,
        // which is why the entity exposes them as primitives.
        db.execSQL("CREATE TABLE " + constraint + "'PRIBERIO_NOTIFICATION' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'SUBJECT_NAME' TEXT," + // 1: subjectName
                "'ACTION_TYPE' TEXT," + // 2: actionType
                "'TARGET_NAME' TEXT," + // 3: targetName
                "'TEXT' TEXT," + // 4: text
                "'THUMB_URL' TEXT," + // 5: thumbUrl
                "'EXTERNAL_URL' TEXT," + // 6: externalUrl
                "'ACTORS_COUNT' INTEGER," + // 7: actorsCount
                "'IS_READ' INTEGER," + // 8: isRead
                "'PRIBERIO_USER_ONE_TO_ONE_REL_ID' INTEGER NOT NULL ," + // 9: PriberioUserOneToOneRelId
                "'PRIBERIO_POST_ONE_TO_ONE_REL_ID' INTEGER NOT NULL ," + // 10: PriberioPostOneToOneRelId
                "'PRIBERIO_CITY_ONE_TO_ONE_REL_ID' INTEGER NOT NULL ," + // 11: PriberioCityOneToOneRelId
                "'PRIBERIO_PLACE_ONE_TO_ONE_REL_ID' INTEGER NOT NULL ," + // 12: PriberioPlaceOneToOneRelId
                "'PRIBERIO_CHANNEL_ONE_TO_ONE_REL_ID' INTEGER NOT NULL ," + // 13: PriberioChannelOneToOneRelId
                "'PRIBERIO_ME_ONE_TO_MANY_REL_ID' INTEGER NOT NULL );"); // 14: PriberioMeOneToManyRelId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRIBERIO_NOTIFICATION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValuesInsert(SQLiteStatement stmt, PriberioNotification entity) {
        // Clearing first keeps values from an earlier use of this reused statement from leaking
        // into columns that are skipped below; a skipped parameter is inserted as NULL.
        stmt.clearBindings();
 
        // A null id is left unbound, so the AUTOINCREMENT key is assigned by SQLite and written
        // back through updateKeyAfterInsert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String subjectName = entity.getSubjectName();
        if (subjectName != null) {
            stmt.bindString(2, subjectName);
        }
 
        String actionType = entity.getActionType();
        if (actionType != null) {
            stmt.bindString(3, actionType);
        }
 
        String targetName = entity.getTargetName();
        if (targetName != null) {
            stmt.bindString(4, targetName);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(5, text);
        }
 
        String thumbUrl = entity.getThumbUrl();
        if (thumbUrl != null) {
            stmt.bindString(6, thumbUrl);
        }
 
        String externalUrl = entity.getExternalUrl();
        if (externalUrl != null) {
            stmt.bindString(7, externalUrl);
        }
 
        Integer actorsCount = entity.getActorsCount();
        if (actorsCount != null) {
            stmt.bindLong(8, actorsCount);
        }
 
        Boolean isRead = entity.getIsRead();
        if (isRead != null) {
            // Booleans are stored as integers 1 and 0; readEntity turns any non-zero value back
            // into true.
            stmt.bindLong(9, isRead ? 1l: 0l);
        }
        // Relation ids are primitives and always bound; they match the NOT NULL columns 10 to 15.
        stmt.bindLong(10, entity.getPriberioUserOneToOneRelId());
        stmt.bindLong(11, entity.getPriberioPostOneToOneRelId());
        stmt.bindLong(12, entity.getPriberioCityOneToOneRelId());
        stmt.bindLong(13, entity.getPriberioPlaceOneToOneRelId());
        stmt.bindLong(14, entity.getPriberioChannelOneToOneRelId());
        stmt.bindLong(15, entity.getPriberioMeOneToManyRelId());
    }

    /**
     * Binds the entity's values for an update, skipping a missing or non-positive id,
     * empty strings and a missing or non-positive actors count.
     *
     * @return the next free binding index
     */
    @Override
    protected int bindValuesUpdate(SQLiteStatement statement, PriberioNotification object) {
        // Each value present takes the next free index, so the positions depend on which fields
        // are set. For example, id 7, empty subjectName and actionType "like" bind 7 to index 1
        // and "like" to index 2.
        statement.clearBindings();
        int index = 1;

        // Ids of zero or less are not bound and do not use up an index.
        Long id = object.getId();
        if ((id != null) && id > 0) {
            statement.bindLong(index++, id);
        }

        // TextUtils.isEmpty treats both null and "" as absent, so neither takes a position.
        String subjectName = object.getSubjectName();
        if (!TextUtils.isEmpty(subjectName)) {
            statement.bindString(index++, subjectName);
        }

        String actionType = object.getActionType();
        if (!TextUtils.isEmpty(actionType)) {
            statement.bindString(index++, actionType);
        }

        String targetName = object.getTargetName();
        if (!TextUtils.isEmpty(targetName)) {
            statement.bindString(index++, targetName);
        }

        String text = object.getText();
        if (!TextUtils.isEmpty(text)) {
            statement.bindString(index++, text);
        }

        String thumbUrl = object.getThumbUrl();
        if (!TextUtils.isEmpty(thumbUrl)) {
            statement.bindString(index++, thumbUrl);
        }

        String externalUrl = object.getExternalUrl();
        if (!TextUtils.isEmpty(externalUrl)) {
            statement.bindString(index++, externalUrl);
        }

        // A count of 0 or less is left out, just like a null count.
        Integer actorsCount = object.getActorsCount();
        if ((actorsCount != null) && (actorsCount > 0)) {
            statement.bindLong(index++, actorsCount);
        }

        // A null isRead is skipped, while false is bound as 0.
        Boolean isRead = object.getIsRead();
        if (isRead != null) {
            statement.bindLong(index++, isRead ? 1L: 0L);
        }

        // The six relation ids are always bound, taking the last six positions after whatever
        // optional values came before them.
        statement.bindLong(index++, object.getPriberioUserOneToOneRelId());
        statement.bindLong(index++, object.getPriberioPostOneToOneRelId());
        statement.bindLong(index++, object.getPriberioCityOneToOneRelId());
        statement.bindLong(index++, object.getPriberioPlaceOneToOneRelId());
        statement.bindLong(index++, object.getPriberioChannelOneToOneRelId());
        statement.bindLong(index++, object.getPriberioMeOneToManyRelId());
        // The returned index is one past the last bound position. With all nine optional values
        // present it is 16; with none it is 7.
        return index;
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(PriberioNotification entity) {
        super.attachEntity(entity);
        // Gives the entity the session it needs to reach other DAOs.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 is _id; a NULL there yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PriberioNotification readEntity(Cursor cursor, int offset) {
        // Constructor argument order must follow the column order of createTable. Offset lets this
        // read an entity that starts partway through a joined row, as loadCurrentDeep does.
        PriberioNotification entity = new PriberioNotification( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // subjectName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // actionType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // targetName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // text
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // thumbUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // externalUrl
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // actorsCount
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // isRead
            cursor.getLong(offset + 9), // PriberioUserOneToOneRelId
            cursor.getLong(offset + 10), // PriberioPostOneToOneRelId
            cursor.getLong(offset + 11), // PriberioCityOneToOneRelId
            cursor.getLong(offset + 12), // PriberioPlaceOneToOneRelId
            cursor.getLong(offset + 13), // PriberioChannelOneToOneRelId
            cursor.getLong(offset + 14) // PriberioMeOneToManyRelId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PriberioNotification entity, int offset) {
        // Fills an existing instance in place, with the same column mapping and null handling as
        // the constructing readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSubjectName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setActionType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTargetName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setText(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setThumbUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setExternalUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setActorsCount(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        // isRead is read as a short and any non-zero value counts as true; NULL stays null.
        entity.setIsRead(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        // No isNull check is needed because these columns are declared NOT NULL.
        entity.setPriberioUserOneToOneRelId(cursor.getLong(offset + 9));
        entity.setPriberioPostOneToOneRelId(cursor.getLong(offset + 10));
        entity.setPriberioCityOneToOneRelId(cursor.getLong(offset + 11));
        entity.setPriberioPlaceOneToOneRelId(cursor.getLong(offset + 12));
        entity.setPriberioChannelOneToOneRelId(cursor.getLong(offset + 13));
        entity.setPriberioMeOneToManyRelId(cursor.getLong(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PriberioNotification entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, SQLite's row id is the same value as the key, so
        // it is copied into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PriberioNotification entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    protected boolean isEntityUpdateable() {
        // The base class checks this before writing keys back after insert and attaching the
        // session to entities.
        return true;
    }
    
    /** Internal query to resolve the "notifications" to-many relationship of PriberioMe. */
    public List<PriberioNotification> _queryPriberioMe_MeToNotifications(long priberioMeOneToManyRelId) {
        // Locking on the DAO stops two threads from both building the shared query at the same
        // time.
        synchronized (this) {
            if (priberioMe_MeToNotificationsQuery == null) {
                QueryBuilder<PriberioNotification> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; the real id is set per call below.
                queryBuilder.where(Properties.PriberioMeOneToManyRelId.eq(null));
                priberioMe_MeToNotificationsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a thread-local copy, so setting its parameter does not change
        // the query other threads are running.
        Query<PriberioNotification> query = priberioMe_MeToNotificationsQuery.forCurrentThread();
        query.setParameter(0, priberioMeOneToManyRelId);
        return query.list();
    }

    /** Query builder for to-one relation resolving SQL strings. */
    protected String getSelectDeep() {
        // Lazy and unsynchronized; concurrent first calls build identical strings, so either
        // result can be kept.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Columns come in the order T, T0 to T4, and loadCurrentDeep reads them back by
            // running totals in the same order.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getPriberioUserDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getPriberioPostDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getPriberioCityDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", daoSession.getPriberioPlaceDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T4", daoSession.getPriberioChannelDao().getAllColumns());
            // LEFT JOINs keep notifications whose related row is missing; the joined columns are
            // then NULL.
            builder.append(" FROM PRIBERIO_NOTIFICATION T");
            builder.append(" LEFT JOIN PRIBERIO_USER T0 ON T.'PRIBERIO_USER_ONE_TO_ONE_REL_ID'=T0.'_id'");
            builder.append(" LEFT JOIN PRIBERIO_POST T1 ON T.'PRIBERIO_POST_ONE_TO_ONE_REL_ID'=T1.'_id'");
            builder.append(" LEFT JOIN PRIBERIO_CITY T2 ON T.'PRIBERIO_CITY_ONE_TO_ONE_REL_ID'=T2.'_id'");
            builder.append(" LEFT JOIN PRIBERIO_PLACE T3 ON T.'PRIBERIO_PLACE_ONE_TO_ONE_REL_ID'=T3.'_id'");
            builder.append(" LEFT JOIN PRIBERIO_CHANNEL T4 ON T.'PRIBERIO_CHANNEL_ONE_TO_ONE_REL_ID'=T4.'_id'");
            // The trailing space lets callers append "WHERE ..." or any other clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Reads one joined row: the notification first, then each related entity from successive
     * column ranges.
     */
    protected PriberioNotification loadCurrentDeep(Cursor cursor, boolean lock) {
        // The lock flag controls identity-scope locking. loadDeep passes true, while
        // loadAllDeepFromCursor passes false because it already holds the lock for the whole
        // batch.
        PriberioNotification entity = loadCurrent(cursor, 0, lock);
        // Related columns start after this table's columns. With the 15 columns declared here, the
        // user columns begin at offset 15.
        int offset = getAllColumns().length;

        // A null result, as when the LEFT JOIN found no match, leaves the relation unset instead
        // of assigning null.
        PriberioUser priberioUser = loadCurrentOther(daoSession.getPriberioUserDao(), cursor, offset);
         if(priberioUser != null) {
            entity.setPriberioUserToPriberioNotification(priberioUser);
        }
        // Moves the offset past the user columns so the post columns are read next; each later
        // step does the same for its table.
        offset += daoSession.getPriberioUserDao().getAllColumns().length;

        PriberioPost priberioPost = loadCurrentOther(daoSession.getPriberioPostDao(), cursor, offset);
         if(priberioPost != null) {
            entity.setPriberioPostToPriberioNotification(priberioPost);
        }
        offset += daoSession.getPriberioPostDao().getAllColumns().length;

        PriberioCity priberioCity = loadCurrentOther(daoSession.getPriberioCityDao(), cursor, offset);
         if(priberioCity != null) {
            entity.setPriberioCityToPriberioNotification(priberioCity);
        }
        offset += daoSession.getPriberioCityDao().getAllColumns().length;

        PriberioPlace priberioPlace = loadCurrentOther(daoSession.getPriberioPlaceDao(), cursor, offset);
         if(priberioPlace != null) {
            entity.setPriberioPlaceToPriberioNotification(priberioPlace);
        }
        offset += daoSession.getPriberioPlaceDao().getAllColumns().length;

        PriberioChannel priberioChannel = loadCurrentOther(daoSession.getPriberioChannelDao(), cursor, offset);
         if(priberioChannel != null) {
            entity.setPriberioChannelToPriberioNotification(priberioChannel);
        }

        return entity;    
    }

    public PriberioNotification loadDeep(Long key) {
        // The base class check requires exactly one primary-key column, since only one key value
        // is bound below.
        assertSinglePk();
        // A null key returns null without querying.
        if (key == null) {
            return null;
        }

        // Copies the cached SELECT so the cached string is not changed by adding the WHERE clause.
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string selection argument and fills the placeholder added by
        // appendColumnsEqValue.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row means no match, and null is returned.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                // More than one row for a single key throws instead of silently taking the first.
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // The finally block closes the cursor on every path, including the throw above.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new PriberioNotification objects. */ 
    public List<PriberioNotification> loadAllDeepFromCursor(Cursor cursor) {
        // The count sizes both the list and the identity-scope reservation.
        int count = cursor.getCount();
        List<PriberioNotification> list = new ArrayList<PriberioNotification>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch instead of once per row, which
            // is why rows are loaded with lock set to false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    // Each entity is built from the current row and appended in cursor order.
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        // An empty cursor skips the lock and returns an empty list.
        return list;
    }
    
    /**
     * Closes the cursor even when loading throws.
     */
    protected List<PriberioNotification> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<PriberioNotification> queryDeep(String where, String... selectionArg) {
        // The where text is appended right after the SELECT's trailing space, so it must be valid
        // SQL in that position, such as "WHERE T.'_id' > ?". Its placeholders are filled from
        // selectionArg in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 

    /**
     * Properties of entity PriberioNotification.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 14 match the createTable columns and the cursor offsets in readEntity;
         * only Id is flagged as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id",
                true, "_id");
        public final static Property SubjectName = new Property(1, String.class,
                "subjectName", false, "SUBJECT_NAME");
        public final static Property ActionType = new Property(2, String.class,
                "actionType", false, "ACTION_TYPE");
        public final static Property TargetName = new Property(3, String.class,
                "targetName", false, "TARGET_NAME");
        public final static Property Text = new Property(4, String.class, "text",
                false, "TEXT");
        public final static Property ThumbUrl = new Property(5, String.class,
                "thumbUrl", false, "THUMB_URL");
        public final static Property ExternalUrl = new Property(6, String.class,
                "externalUrl", false, "EXTERNAL_URL");
        public final static Property ActorsCount = new Property(7, Integer.class,
                "actorsCount", false, "ACTORS_COUNT");
        public final static Property IsRead = new Property(8, Boolean.class,
                "isRead", false, "IS_READ");
        /**
         * The relation properties use long.class because their columns are NOT NULL and the entity
         * holds them as primitives.
         */
        public final static Property PriberioUserOneToOneRelId = new Property(9, long.class,
                "PriberioUserOneToOneRelId", false, "PRIBERIO_USER_ONE_TO_ONE_REL_ID");
        public final static Property PriberioPostOneToOneRelId = new Property(10, long.class,
                "PriberioPostOneToOneRelId", false, "PRIBERIO_POST_ONE_TO_ONE_REL_ID");
        public final static Property PriberioCityOneToOneRelId = new Property(11, long.class,
                "PriberioCityOneToOneRelId", false, "PRIBERIO_CITY_ONE_TO_ONE_REL_ID");
        public final static Property PriberioPlaceOneToOneRelId = new Property(12, long.class,
                "PriberioPlaceOneToOneRelId", false, "PRIBERIO_PLACE_ONE_TO_ONE_REL_ID");
        public final static Property PriberioChannelOneToOneRelId = new Property(13, long.class,
                "PriberioChannelOneToOneRelId", false, "PRIBERIO_CHANNEL_ONE_TO_ONE_REL_ID");
        public final static Property PriberioMeOneToManyRelId = new Property(14, long.class,
                "PriberioMeOneToManyRelId", false, "PRIBERIO_ME_ONE_TO_MANY_REL_ID");
    }

}

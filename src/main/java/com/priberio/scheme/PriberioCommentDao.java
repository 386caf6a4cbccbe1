/*
 * Maps PriberioComment to the PRIBERIO_COMMENT table: it creates and drops the table, binds entity
 * fields to insert and update statements, reads rows back from cursors, and gives each attached
 * entity the DaoSession its relation getters need. Column positions are shared by Properties,
 * createTable, the bind methods and readEntity, so all of them must change together. It also
 * builds a cached query for the comments of a post, and a deep select that joins the owner user
 * and the attached post in one query, reading each part at a running cursor offset.
 */
package com.priberio.scheme;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table PRIBERIO_COMMENT.
 */
public class PriberioCommentDao extends AbstractDao<PriberioComment, Long> {

    public static final String TABLENAME = "PRIBERIO_COMMENT";
    
    /**
     * Properties of entity PriberioComment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 6 are the column positions used as cursor offsets in readEntity; insert
         * binds each at its ordinal + 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property ResponseToId = new Property(2, Long.class, "responseToId", false, "RESPONSE_TO_ID");
        public final static Property CreatedAt = new Property(3, java.util.Date.class, "createdAt", false, "CREATED_AT");
        public final static Property PriberioUserOneToOneRelId = new Property(4, long.class, "PriberioUserOneToOneRelId", false,
                "PRIBERIO_USER_ONE_TO_ONE_REL_ID");
        public final static Property PriberioPostOneToOneRelId = new Property(5, long.class, "PriberioPostOneToOneRelId", false,
                "PRIBERIO_POST_ONE_TO_ONE_REL_ID");
        public final static Property PriberioPostpostToCommentsId = new Property(6, long.class, "PriberioPostpostToCommentsId", false,
                "PRIBERIO_POSTPOST_TO_COMMENTS_ID");
    };

    /**
     * Set only by the two-argument constructor; attachEntity and the deep-load methods read it, so
     * deep loading needs a dao built with a session.
     */
    private DaoSession daoSession;

    /**
     * Built on first use and then reused through per-thread copies.
     */
    private Query<PriberioComment> priberioPost_PostToCommentsQuery;

    public PriberioCommentDao(DaoConfig config) {
        super(config);
    }
    
    public PriberioCommentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // '_id' is AUTOINCREMENT, and the three relation columns are NOT NULL to match the
        // primitive long fields.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'PRIBERIO_COMMENT' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'TITLE' TEXT," + // 1: title
                "'RESPONSE_TO_ID' INTEGER," + // 2: responseToId
                "'CREATED_AT' INTEGER," + // 3: createdAt
                "'PRIBERIO_USER_ONE_TO_ONE_REL_ID' INTEGER NOT NULL ," + // 4: PriberioUserOneToOneRelId
                "'PRIBERIO_POST_ONE_TO_ONE_REL_ID' INTEGER NOT NULL ," + // 5: PriberioPostOneToOneRelId
                "'PRIBERIO_POSTPOST_TO_COMMENTS_ID' INTEGER NOT NULL );"); // 6: PriberioPostpostToCommentsId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRIBERIO_COMMENT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValuesInsert(SQLiteStatement stmt, PriberioComment entity) {
        // Clearing first makes any column skipped below bind as NULL rather than a value left from
        // an earlier use of the statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        Long responseToId = entity.getResponseToId();
        if (responseToId != null) {
            stmt.bindLong(3, responseToId);
        }
 
        // Dates are stored as epoch milliseconds, which readEntity turns back into a Date.
        java.util.Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(4, createdAt.getTime());
        }
        // Primitive relation ids are always bound, so 0 is stored when a relation is unset.
        stmt.bindLong(5, entity.getPriberioUserOneToOneRelId());
        stmt.bindLong(6, entity.getPriberioPostOneToOneRelId());
        stmt.bindLong(7, entity.getPriberioPostpostToCommentsId());
    }


    /** @inheritdoc */
    @Override
    protected int bindValuesUpdate(android.database.sqlite.SQLiteStatement stmt, PriberioComment entity) {
        // This binds only the columns listed by PriberioComment.getChangedColumns, in that order, so
        // both must change together. Unlike insert, it leaves out an empty title, a responseToId
        // <= 0 and an id <= 0.
        stmt.clearBindings();

        // next index to bind; the id takes index 1 when present
        int index;
        Long id = entity.getId();
        if (id != null && id > 0) {
            index = 2;
            stmt.bindLong(1, id);
        }
        else {
            index = 1;
        }

        String title = entity.getTitle();
        if (!TextUtils.isEmpty(title)) {
            stmt.bindString(index++, title);
        }

        Long responseToId = entity.getResponseToId();
        if (responseToId != null && responseToId > 0) {
            stmt.bindLong(index++, responseToId);
        }

        java.util.Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(index++, createdAt.getTime());
        }

        // updating the relation ids
        stmt.bindLong(index++, entity.getPriberioUserOneToOneRelId());
        stmt.bindLong(index++, entity.getPriberioPostOneToOneRelId());
        stmt.bindLong(index++, entity.getPriberioPostpostToCommentsId());
        // Returns one past the last bound index: for id 7, an empty title, responseToId 3 and no
        // date, id binds at 1, responseToId at 2, the relation ids at 3 to 5, and 6 is returned.
        return index;
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(PriberioComment entity) {
        // Gives each entity the dao's session so that its relation getters and its delete, update
        // and refresh work.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0, read relative to offset so that it also works inside a joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PriberioComment readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order; nullable columns 0 to 3 become null, and the three
        // relation columns are read as plain longs.
        PriberioComment entity = new PriberioComment( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // responseToId
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // createdAt
            cursor.getLong(offset + 4), // PriberioUserOneToOneRelId
            cursor.getLong(offset + 5), // PriberioPostOneToOneRelId
            cursor.getLong(offset + 6) // PriberioPostpostToCommentsId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PriberioComment entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setResponseToId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCreatedAt(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setPriberioUserOneToOneRelId(cursor.getLong(offset + 4));
        entity.setPriberioPostOneToOneRelId(cursor.getLong(offset + 5));
        entity.setPriberioPostToCommentsId(cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PriberioComment entity, long rowId) {
        // The SQLite row id becomes the entity's id after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PriberioComment entity) {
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
    
    /** Internal query to resolve the "PostToComments" to-many relationship of PriberioPost. */
    public List<PriberioComment> _queryPriberioPost_PostToComments(long PriberioPostpostToCommentsId) {
        // The query is built once under the dao's lock; eq(null) only creates the placeholder,
        // whose value is set on each call.
        synchronized (this) {
            if (priberioPost_PostToCommentsQuery == null) {
                QueryBuilder<PriberioComment> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PriberioPostpostToCommentsId.eq(null));
                priberioPost_PostToCommentsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting parameter 0 does not disturb
        // other threads using the cached query.
        Query<PriberioComment> query = priberioPost_PostToCommentsQuery.forCurrentThread();
        query.setParameter(0, PriberioPostpostToCommentsId);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        // Built once and cached: comment columns under alias T, then user columns as T0 and post
        // columns as T1, ending with a space so that a WHERE clause can follow directly.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getPriberioUserDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getPriberioPostDao().getAllColumns());
            builder.append(" FROM PRIBERIO_COMMENT T");
            // LEFT JOINs keep comments whose user or post row is missing; those joined columns
            // then come back NULL.
            builder.append(" LEFT JOIN PRIBERIO_USER T0 ON T.'PRIBERIO_USER_ONE_TO_ONE_REL_ID'=T0.'_id'");
            builder.append(" LEFT JOIN PRIBERIO_POST T1 ON T.'PRIBERIO_POST_ONE_TO_ONE_REL_ID'=T1.'_id'");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected PriberioComment loadCurrentDeep(Cursor cursor, boolean lock) {
        PriberioComment entity = loadCurrent(cursor, 0, lock);
        // The offset walks the joined row in the order getSelectDeep wrote it: 7 comment columns,
        // then every user column, then the post columns.
        int offset = getAllColumns().length;

        PriberioUser priberioUserToPriberioComment = loadCurrentOther(daoSession.getPriberioUserDao(), cursor, offset);
        // A missing joined row gives null, and the relation is then left untouched, because the
        // setters reject null.
        if (priberioUserToPriberioComment != null) {
            entity.setPriberioUserToPriberioComment(priberioUserToPriberioComment);
        }
        offset += daoSession.getPriberioUserDao().getAllColumns().length;

        PriberioPost priberioPostToPriberioComment = loadCurrentOther(daoSession.getPriberioPostDao(), cursor, offset);
        if (priberioPostToPriberioComment != null) {
            entity.setPriberioPostToPriberioComment(priberioPostToPriberioComment);
        }

        return entity;
    }    

    public PriberioComment loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string argument and matched against the primary key column.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null; more than one row throws IllegalStateException; the cursor is
            // closed either way.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true for this single row, while the multi-row loader holds the identity
            // scope lock itself and passes false.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new PriberioComment objects. */
    public List<PriberioComment> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<PriberioComment> list = new ArrayList<PriberioComment>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole loop and sized for count rows, which
            // is why each row is read with lock false.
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
        return list;
    }
    
    protected List<PriberioComment> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<PriberioComment> queryDeep(String where, String... selectionArg) {
        // The where text is appended right after the select with nothing added, so it must begin
        // with a keyword such as WHERE, and selectionArg fills its ? placeholders.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}

/*
 * Persists NotificationJoinUser objects in the NOTIFICATION_JOIN_USER table, each row being an
 * optional key plus non-null NOTIFICATION_ID and USER_ID values. createTable and dropTable handle
 * the schema. Insert and update binding, cursor reads and key write-back all depend on the shared
 * column order id, notificationId, userId. The relationship query, built once and copied per
 * thread, returns the rows that match a given notification id.
 */
package com.priberio.scheme;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table NOTIFICATION_JOIN_USER.
*/
public class NotificationJoinUserDao extends AbstractDao<NotificationJoinUser, Long> {

    public static final String TABLENAME = "NOTIFICATION_JOIN_USER";

    /**
     * Properties of entity NotificationJoinUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0, boxed so that it can be null until the row is inserted; ordinals 1 and 2 are
         * primitive and cannot be null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NotificationId = new Property(1, long.class, "notificationId", false, "NOTIFICATION_ID");
        public final static Property UserId = new Property(2, long.class, "userId", false, "USER_ID");
    };

    /**
     * Set only by the two-argument constructor, otherwise null.
     */
    private DaoSession daoSession;

    /**
     * Created lazily under synchronized(this) and shared by all later calls.
     */
    private Query<NotificationJoinUser> priberioNotification_UserToNotificationQuery;

    public NotificationJoinUserDao(DaoConfig config) {
        super(config);
    }
    
    public NotificationJoinUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY '_id' aliases SQLite's row id, so inserting NULL there yields a
        // fresh key.
        db.execSQL("CREATE TABLE " + constraint + "'NOTIFICATION_JOIN_USER' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: Id
                "'NOTIFICATION_ID' INTEGER NOT NULL ," + // 1: NotificationId
                "'USER_ID' INTEGER NOT NULL );"); // 2: UserId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NOTIFICATION_JOIN_USER'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValuesInsert(SQLiteStatement stmt, NotificationJoinUser entity) {
        // Without clearBindings, an id bound for an earlier entity could stay on the reused
        // statement when this entity's id is null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 unbound, and therefore NULL, so the database generates the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getNotificationId());
        stmt.bindLong(3, entity.getUserId());
    }

    /** Binds the columns NotificationJoinUser.getChangedColumns() names, in its order and on its conditions. */
    @Override
    protected int bindValuesUpdate(SQLiteStatement stmt, NotificationJoinUser entity) {
        stmt.clearBindings();
        // The id slot is used only for a positive id. For example, id 3 binds 3, notificationId
        // and userId at 1 to 3 and returns 4, while id 0 binds only the two ids at 1 and 2 and
        // returns 3.
        int index = 1;
 
        Long id = entity.getId();
        if (id != null && id > 0) {
            stmt.bindLong(index++, id);
        }
        stmt.bindLong(index++, entity.getNotificationId());
        stmt.bindLong(index++, entity.getUserId());
        // The returned value is the index after the last one bound.
        return index;
    }

    @Override
    protected void attachEntity(NotificationJoinUser entity) {
        super.attachEntity(entity);
        // Links the entity to this DAO's session after the base class has attached it.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column sits at offset, and SQL NULL maps to a null Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NotificationJoinUser readEntity(Cursor cursor, int offset) {
        // Columns offset+1 and offset+2 use getLong without null checks, matching their NOT NULL
        // definitions.
        NotificationJoinUser entity = new NotificationJoinUser( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.getLong(offset + 1), // NotificationId
            cursor.getLong(offset + 2) // UserId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NotificationJoinUser entity, int offset) {
        // Overwrites all three fields of the given entity from the cursor row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNotificationId(cursor.getLong(offset + 1));
        entity.setUserId(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(NotificationJoinUser entity, long rowId) {
        // Stores the new row id in the entity after an insert and returns it.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NotificationJoinUser entity) {
        // Gives null for a null entity and for one whose id is still unset.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Always true, so entities of this type are treated as updatable.
        return true;
    }
    
    /** Internal query to resolve the users of a notification to-many relationship. */
    public List<NotificationJoinUser> _queryPriberioNotification_UserToNotification(long notificationId) {
        synchronized (this) {
            if (priberioNotification_UserToNotificationQuery == null) {
                QueryBuilder<NotificationJoinUser> queryBuilder = queryBuilder();
                // The condition on NOTIFICATION_ID uses a null placeholder, and setParameter fills
                // it before each run.
                queryBuilder.where(Properties.NotificationId.eq(null));
                priberioNotification_UserToNotificationQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own query instance, so setting notificationId here cannot race with
        // another thread.
        Query<NotificationJoinUser> query = priberioNotification_UserToNotificationQuery.forCurrentThread();
        query.setParameter(0, notificationId);
        // Returns all matching join rows, or an empty list when the notification has none.
        return query.list();
    }

}

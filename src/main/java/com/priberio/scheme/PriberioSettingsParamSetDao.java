/*
 * Maps PriberioSettingsParamSet entities to a six-column SQLite table: an integer key, two texts,
 * a nullable flag stored as an integer, and two required integer ids. The two ids link each row to
 * a settings record, one for push and one for social notifications. Insert and update binding copy
 * entity fields into statements, the read methods rebuild entities from cursor rows at a column
 * offset, and updateKeyAfterInsert writes the new row id back. Two lazily built queries, one per
 * link column, list the rows holding a given id; each is built once under the DAO's lock and then
 * run through a per-thread copy.
 */
package com.priberio.scheme;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table PRIBERIO_SETTINGS_PARAM_SET.
*/
public class PriberioSettingsParamSetDao extends AbstractDao<PriberioSettingsParamSet, Long> {

    public static final String TABLENAME = "PRIBERIO_SETTINGS_PARAM_SET";

    /**
     * Properties of entity PriberioSettingsParamSet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Text = new Property(2, String.class, "text", false, "TEXT");
        /**
         * Declared Boolean but stored in an INTEGER column as 1 or 0; null is kept as SQL NULL.
         */
        public final static Property Value = new Property(3, Boolean.class, "value", false, "VALUE");
        /**
         * A primitive long, matching the NOT NULL column: it is bound on every insert and read
         * without a null check.
         */
        public final static Property PriberioSettingsSettingsToPushNotificationsId = new Property(4, long.class, "PriberioSettingsSettingsToPushNotificationsId", false, "PRIBERIO_SETTINGS_SETTINGS_TO_PUSH_NOTIFICATIONS_ID");
        public final static Property PriberioSettingsSettingsToSocialNotificationsId = new Property(5, long.class, "PriberioSettingsSettingsToSocialNotificationsId", false, "PRIBERIO_SETTINGS_SETTINGS_TO_SOCIAL_NOTIFICATIONS_ID");
    };

    /**
     * Built on first use by the matching query method and reused afterwards; guarded by
     * synchronizing on this DAO.
     */
    private Query<PriberioSettingsParamSet> priberioSettings_SettingsToPushNotificationsQuery;
    private Query<PriberioSettingsParamSet> priberioSettings_SettingsToSocialSetsQuery;

    public PriberioSettingsParamSetDao(DaoConfig config) {
        super(config);
    }
    
    public PriberioSettingsParamSetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'PRIBERIO_SETTINGS_PARAM_SET' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: Id
                "'NAME' TEXT ," + // 1: Name
                "'TEXT' TEXT ," + // 2: Text
                "'VALUE' INTEGER ," + // 3: Value
                "'PRIBERIO_SETTINGS_SETTINGS_TO_PUSH_NOTIFICATIONS_ID' INTEGER NOT NULL ," + // 4: PriberioSettingsSettingsToPushNotificationsId
                "'PRIBERIO_SETTINGS_SETTINGS_TO_SOCIAL_NOTIFICATIONS_ID' INTEGER NOT NULL );"); // 5: PriberioSettingsSettingsToSocialNotificationsId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRIBERIO_SETTINGS_PARAM_SET'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValuesInsert(SQLiteStatement stmt, PriberioSettingsParamSet entity) {
        // Each column has a fixed slot, 1 to 6 in Properties order; a null Long, String or Boolean
        // leaves its slot unbound after this clear, and SQLite stores it as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(3, text);
        }
 
        Boolean value = entity.getValue();
        if (value != null) {
            // true becomes 1 and false becomes 0.
            stmt.bindLong(4, value ? 1l: 0l);
        }
        // The two link ids are primitives and are bound unconditionally, so the NOT NULL
        // constraints are always met.
        stmt.bindLong(5, entity.getPriberioSettingsSettingsToPushNotificationsId());
        stmt.bindLong(6, entity.getPriberioSettingsSettingsToSocialNotificationsId());
    }

    /** Binds the columns PriberioSettingsParamSet.getChangedColumns() names, in its order and on its conditions. */
    @Override
    protected int bindValuesUpdate(SQLiteStatement stmt, PriberioSettingsParamSet entity) {
        stmt.clearBindings();
        // Slots go in order to the values that pass their test, so a column's slot depends on the
        // entity. With a null id, name "a", empty text and value true, name takes slot 1, value
        // slot 2, the link ids slots 3 and 4, and 5 is returned.
        int index = 1;
 
        Long id = entity.getId();
        if (id != null && id > 0) {
            stmt.bindLong(index++, id);
        }
 
        String name = entity.getName();
        // Unlike the insert, an empty name is treated like a null one and is not bound; the same
        // holds for text below.
        if (!TextUtils.isEmpty(name)) {
            stmt.bindString(index++, name);
        }
 
        String text = entity.getText();
        if (!TextUtils.isEmpty(text)) {
            stmt.bindString(index++, text);
        }
 
        Boolean value = entity.getValue();
        if (value != null) {
            stmt.bindLong(index++, value ? 1l: 0l);
        }
        stmt.bindLong(index++, entity.getPriberioSettingsSettingsToPushNotificationsId());
        stmt.bindLong(index++, entity.getPriberioSettingsSettingsToSocialNotificationsId());
        return index;
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PriberioSettingsParamSet readEntity(Cursor cursor, int offset) {
        // Arguments follow column order from offset: offset + 0 is the key and offset + 5 the
        // social link id. Nullable columns map SQL NULL to null, while the two link columns are
        // read directly as longs.
        PriberioSettingsParamSet entity = new PriberioSettingsParamSet( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Text
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // Value
            cursor.getLong(offset + 4), // PriberioSettingsSettingsToPushNotificationsId
            cursor.getLong(offset + 5) // PriberioSettingsSettingsToSocialNotificationsId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PriberioSettingsParamSet entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setText(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // getShort(...) != 0 turns 1, or any other nonzero integer, into true; a NULL column stays
        // null, so an unset flag remains distinct from false.
        entity.setValue(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setPriberioSettingsSettingsToPushNotificationsId(cursor.getLong(offset + 4));
        entity.setPriberioSettingsSettingsToSocialNotificationsId(cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PriberioSettingsParamSet entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PriberioSettingsParamSet entity) {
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
    
    /** Internal query to resolve the push notification settings to-many relationship. */
    public List<PriberioSettingsParamSet> _queryPriberioSettings_SettingsToPushNotifications(long priberioSettingsSettingsToPushNotificationsId) {
        synchronized (this) {
            // Checked and built inside the lock, so concurrent first calls create only one query;
            // the eq(null) condition only reserves parameter 0, which each call fills in.
            if (priberioSettings_SettingsToPushNotificationsQuery == null) {
                QueryBuilder<PriberioSettingsParamSet> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PriberioSettingsSettingsToPushNotificationsId.eq(null));
                priberioSettings_SettingsToPushNotificationsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance, so setting the parameter here does
        // not disturb a call running on another thread.
        Query<PriberioSettingsParamSet> query = priberioSettings_SettingsToPushNotificationsQuery.forCurrentThread();
        query.setParameter(0, priberioSettingsSettingsToPushNotificationsId);
        // Returns every row whose push link column equals the given id, or an empty list when none
        // match.
        return query.list();
    }
    
    /** Internal query to resolve the social settings to-many relationship. */
    public List<PriberioSettingsParamSet> _queryPriberioSettings_SettingsToSocialSets(long priberioSettingsSettingsToSocialNotificationsId) {
        synchronized (this) {
            // Same pattern as the push query, with the social link column as parameter 0.
            if (priberioSettings_SettingsToSocialSetsQuery == null) {
                QueryBuilder<PriberioSettingsParamSet> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PriberioSettingsSettingsToSocialNotificationsId.eq(null));
                priberioSettings_SettingsToSocialSetsQuery = queryBuilder.build();
            }
        }
        Query<PriberioSettingsParamSet> query = priberioSettings_SettingsToSocialSetsQuery.forCurrentThread();
        query.setParameter(0, priberioSettingsSettingsToSocialNotificationsId);
        return query.list();
    }

}

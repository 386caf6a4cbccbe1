/*
 * Maps PriberioSettings entities to the PRIBERIO_SETTINGS SQLite table for greenDAO. createTable
 * and dropTable manage the schema, the bind methods copy entity fields into prepared statements,
 * and the readEntity overloads turn cursor rows back into entities. Column order 0 to 5 is shared
 * by the CREATE statement, the cursor offsets and the Properties ordinals, so all three must
 * change together.
 */
package com.priberio.scheme;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

/**
 * greenDAO data access for PriberioSettings rows, keyed by the Long "_id" column.
 */
public class PriberioSettingsDao extends AbstractDao<PriberioSettings, Long> {

    public static final String TABLENAME = "PRIBERIO_SETTINGS";

    /**
     * Only the two-argument constructor sets this. With the config-only constructor it stays null,
     * and attachEntity passes null to each entity.
     */
    private DaoSession daoSession;

    public PriberioSettingsDao(DaoConfig config) {
        super(config);
    }
    
    public PriberioSettingsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so it does
        // nothing on an existing table instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'PRIBERIO_SETTINGS' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'IS_SUBSCRIBED' INTEGER," + // 1: isSubscribed
                "'IS_SILENT_ENABLED' INTEGER," + // 2: isSilentEnabled
                "'SILENT_FROM_TIME' TEXT," + // 3: silentFromTime
                "'SILENT_TO_TIME' TEXT," + // 4: silentToTime
                "'PRIVACY_PERMISSION' TEXT);"); // 5: privacyPermission
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRIBERIO_SETTINGS'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValuesInsert(SQLiteStatement stmt, PriberioSettings entity) {
        // The statement is reused, so clearing comes first. A null field is then simply not bound,
        // and a cleared parameter is written as SQL NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Boolean isSubscribed = entity.getIsSubscribed();
        if (isSubscribed != null) {
            stmt.bindLong(2, isSubscribed ? 1l: 0l);
        }
 
        Boolean isSilentEnabled = entity.getIsSilentEnabled();
        if (isSilentEnabled != null) {
            stmt.bindLong(3, isSilentEnabled ? 1l: 0l);
        }
 
        String silentFromTime = entity.getSilentFromTime();
        if (silentFromTime != null) {
            stmt.bindString(4, silentFromTime);
        }
 
        String silentToTime = entity.getSilentToTime();
        if (silentToTime != null) {
            stmt.bindString(5, silentToTime);
        }
 
        String privacyPermission = entity.getPrivacyPermission();
        if (privacyPermission != null) {
            stmt.bindString(6, privacyPermission);
        }
    }
    
    @Override
	protected int bindValuesUpdate(SQLiteStatement stmt, PriberioSettings entity) {
    	stmt.clearBindings();
    	
    	// Positions here are not fixed: each present value takes the next index, so a skipped
    	// value shifts every later one, and the statement's placeholders must follow the same
    	// presence rules. For example, id 5 with isSubscribed true and the rest null or empty
    	// binds positions 1 and 2 and returns 3.
    	int index = 1;
    	
		Long id = entity.getId();
		// An id of 0 or less counts as absent and is not bound.
		if (id != null && id>0) {
				stmt.bindLong(index++, id);
		}
		
		Boolean isSubscribed = entity.getIsSubscribed();
		if (isSubscribed != null) {
			stmt.bindLong(index++, isSubscribed ? 1l : 0l);
		}
		
		Boolean isSilentEnabled = entity.getIsSilentEnabled();
		if (isSilentEnabled != null) {
			stmt.bindLong(index++, isSilentEnabled ? 1l : 0l);
		}
		
		String silentFromTime = entity.getSilentFromTime();
		// TextUtils.isEmpty is true for null and for an empty string, so an empty string is
		// skipped here even though the insert would bind it.
		if (!TextUtils.isEmpty(silentFromTime)) {
			stmt.bindString(index++, silentFromTime);
		}

		String silentToTime = entity.getSilentToTime();
		if (!TextUtils.isEmpty(silentToTime)) {
			stmt.bindString(index++, silentToTime);
		}
		
		String privacyPermission = entity.getPrivacyPermission();
		if (!TextUtils.isEmpty(privacyPermission)) {
			stmt.bindString(index++, privacyPermission);
		}
		
		// The result is one more than the number of values bound.
		return index;
	}

    @Override
    protected void attachEntity(PriberioSettings entity) {
        super.attachEntity(entity);
        // Passes this DAO's session to the entity so it can reach the session after loading or
        // inserting.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 counted from offset, where this entity's columns start in the cursor
        // row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PriberioSettings readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so SQL NULL becomes a null field rather than 0
        // or false. INTEGER flags read as true when non-zero, so 1 gives true and 0 gives false.
        PriberioSettings entity = new PriberioSettings(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // isSubscribed
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // isSilentEnabled
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // silentFromTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // silentToTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // privacyPermission
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PriberioSettings entity, int offset) {
        // Fills an existing entity in place with the same mapping, overwriting every field,
        // including those read as null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIsSubscribed(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setIsSilentEnabled(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setSilentFromTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSilentToTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPrivacyPermission(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PriberioSettings entity, long rowId) {
        // Writes the generated row id back to the entity. Because _id is declared INTEGER PRIMARY
        // KEY, it equals SQLite's rowid.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PriberioSettings entity) {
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
    

    /**
     * Properties of entity PriberioSettings.
     */
     public static class Properties {
    	 /**
    	  * The first argument is the ordinal, matching the cursor offsets and insert binding
    	  * positions. The true flag marks _id as the primary key.
    	  */
    	 public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    	 public final static Property IsSubscribed = new Property(1, Boolean.class, "isSubscribed", false, "IS_SUBSCRIBED");
    	 public final static Property IsSilentEnabled = new Property(2, Boolean.class, "isSilentEnabled", false, "IS_SILENT_ENABLED");
    	 public final static Property SilentFromTime = new Property(3, String.class, "silentFromTime", false, "SILENT_FROM_TIME");
    	 public final static Property SilentToTime = new Property(4, String.class, "silentToTime", false, "SILENT_TO_TIME");
    	 public final static Property PrivacyPermission = new Property(5, String.class, "privacyPermission", false, "PRIVACY_PERMISSION");
    };

}

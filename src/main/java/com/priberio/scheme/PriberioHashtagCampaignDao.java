/*
 * Maps PriberioHashtagCampaign objects to the PRIBERIO_HASHTAG_CAMPAIGN table through greenDAO's
 * AbstractDao. createTable, bindValuesInsert, readEntity and Properties all rely on one column
 * order, from _id at 0 to AGGREGATION_COLOR at 9. Inserts bind each column at its fixed place.
 * Updates bind only the fields that hold a value, in packed positions that pair with the names
 * from PriberioHashtagCampaign.getChangedColumns. Reads turn NULL columns into null fields, and
 * the entity's getters then turn those into "", 0 or false.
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
 * 
 * 
 * DAO for 'PriberioHashtagCampaign'.
 * 
 */
public class PriberioHashtagCampaignDao extends AbstractDao<PriberioHashtagCampaign, Long> {

    public static final String TABLENAME = "PRIBERIO_HASHTAG_CAMPAIGN";

    /**
     * Builds the DAO without a DaoSession.
     */
    public PriberioHashtagCampaignDao(DaoConfig config) {
        super(config);
    }

    public PriberioHashtagCampaignDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Column order must match the ordinals in PriberioHashtagCampaignDao$Properties and the
        // cursor offsets in readEntity. The Boolean is stored as INTEGER 1 or 0.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'" + TABLENAME + "' (" + //
            "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
            "'NAME' TEXT," + // 1: name
            "'FB_ID' TEXT," + // 2: fbId
            "'TW_ID' TEXT," + // 3: twId
            "'WEB_URL' TEXT," + // 4: webUrl
            "'AGGREGATION_TEXT' TEXT," + // 5: aggregationText
            "'IS_LOGGED_IN_USER_CAMPAIGN_MANAGER' INTEGER," + // 6: isLoggedInUserCampaignManager
            "'HEADER_PIC_URL' TEXT," + // 7: headerPicUrl
            "'HEADER_VID_URL' TEXT," + // 8: headerVidUrl
            "'AGGREGATION_COLOR' INTEGER);"); // 9: aggregationColor
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, the IF EXISTS clause stops the drop from failing when the table is
        // not there.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValuesInsert(SQLiteStatement stmt, PriberioHashtagCampaign entity) {
        // Clearing first stops values from an earlier use of the statement from staying in any
        // slot this call skips; a skipped slot is then written as NULL.
        stmt.clearBindings();
 
        // Bind indexes are the column ordinal plus one, because SQLiteStatement counts from 1.
        // getId returns 0 for a null id, so this bind always runs.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // The string getters return "" for null, so this check and the ones for the other strings
        // always pass, and an unset string is stored as empty text, not NULL.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String fbId = entity.getFbId();
        if (fbId != null) {
            stmt.bindString(3, fbId);
        }
 
        String twId = entity.getTwId();
        if (twId != null) {
            stmt.bindString(4, twId);
        }
 
        String webUrl = entity.getWebUrl();
        if (webUrl != null) {
            stmt.bindString(5, webUrl);
        }
 
        String aggregationText = entity.getAggregationText();
        if (aggregationText != null) {
            stmt.bindString(6, aggregationText);
        }
 
        // This getter returns the field as it is, so a null flag leaves slot 7 unbound and stored
        // as NULL. true is stored as 1 and false as 0.
        Boolean isLoggedInUserCampaignManager = entity.getIsLoggedInUserCampaignManager();
        if (isLoggedInUserCampaignManager != null) {
            stmt.bindLong(7, isLoggedInUserCampaignManager ? 1L: 0L);
        }
 
        String headerPicUrl = entity.getHeaderPicUrl();
        if (headerPicUrl != null) {
            stmt.bindString(8, headerPicUrl);
        }
 
        String headerVidUrl = entity.getHeaderVidUrl();
        if (headerVidUrl != null) {
            stmt.bindString(9, headerVidUrl);
        }
 
        // getAggregationColor returns 0 for null, so the colour is always bound, and an unset
        // colour is stored as 0.
        Integer aggregationColor = entity.getAggregationColor();
        if (aggregationColor != null) {
            stmt.bindLong(10, aggregationColor);
        }
    }


    /** Binds only the set columns in order and returns the next free column index. */
    @Override
    protected int bindValuesUpdate(SQLiteStatement stmt, PriberioHashtagCampaign entity) {
        stmt.clearBindings();
        // Positions are packed: currentColumn starts at 1 and moves on only after a bind. Example:
        // id 7, name "x", flag null and all other strings empty bind 7 at 1 and "x" at 2, then
        // return 3, while getChangedColumns gives {"_id", "NAME"}.
        int currentColumn = 1;
 
        Long id = entity.getId();
        if (id != null && id > 0) {
            stmt.bindLong(currentColumn, id);
            ++currentColumn;
        }
 
        String name = entity.getName();
        if (!TextUtils.isEmpty(name)) {
            stmt.bindString(currentColumn, name);
            ++currentColumn;
        }
 
        String fbId = entity.getFbId();
        if (!TextUtils.isEmpty(fbId)) {
            stmt.bindString(currentColumn, fbId);
            ++currentColumn;
        }
 
        String twId = entity.getTwId();
        if (!TextUtils.isEmpty(twId)) {
            stmt.bindString(currentColumn, twId);
            ++currentColumn;
        }
 
        String webUrl = entity.getWebUrl();
        if (!TextUtils.isEmpty(webUrl)) {
            stmt.bindString(currentColumn, webUrl);
            ++currentColumn;
        }
 
        String aggregationText = entity.getAggregationText();
        if (!TextUtils.isEmpty(aggregationText)) {
            stmt.bindString(currentColumn, aggregationText);
            ++currentColumn;
        }
 
        // The flag is tested for null, not for emptiness, so false is still bound as 0. This
        // matches the test in getChangedColumns.
        Boolean isLoggedInUserCampaignManager = entity.getIsLoggedInUserCampaignManager();
        if (isLoggedInUserCampaignManager != null) {
            stmt.bindLong(currentColumn, isLoggedInUserCampaignManager ? 1L: 0L);
            ++currentColumn;
        }
 
        String headerPicUrl = entity.getHeaderPicUrl();
        if (!TextUtils.isEmpty(headerPicUrl)) {
            stmt.bindString(currentColumn, headerPicUrl);
            ++currentColumn;
        }
 
        String headerVidUrl = entity.getHeaderVidUrl();
        if (!TextUtils.isEmpty(headerVidUrl)) {
            stmt.bindString(currentColumn, headerVidUrl);
            ++currentColumn;
        }
 
        Integer aggregationColor = entity.getAggregationColor();
        // Only 0, the getter's value for null, is skipped; opaque colours are negative ints.
        if (aggregationColor != null && aggregationColor != 0) {
            stmt.bindLong(currentColumn, aggregationColor);
            ++currentColumn;
        }

        // The result is one past the last bound slot, so for an entity with no field set it is 1.
        return currentColumn;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The primary key sits in the first column of the row, at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PriberioHashtagCampaign readEntity(Cursor cursor, int offset) {
        // Each offset matches the column order from createTable. A NULL column gives a null field,
        // and the flag is read as true for any non-zero stored number.
        PriberioHashtagCampaign entity = new PriberioHashtagCampaign( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fbId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // twId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // webUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // aggregationText
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // isLoggedInUserCampaignManager
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // headerPicUrl
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // headerVidUrl
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // aggregationColor
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PriberioHashtagCampaign entity, int offset) {
        // Fills an existing entity in place, using the same offsets and NULL handling as the
        // constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFbId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTwId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setWebUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAggregationText(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsLoggedInUserCampaignManager(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setHeaderPicUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setHeaderVidUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAggregationColor(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PriberioHashtagCampaign entity, long rowId) {
        // Writes the SQLite row id back into the entity, so that getId and getKey then match the
        // stored row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PriberioHashtagCampaign entity) {
        // A null entity gives a null key. An entity with no id gives 0, because getId maps null to
        // 0.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update operations for this entity type.
        return true;
    }

    /**
     * The ordinals 0 to 9 equal the column positions in createTable. The fourth argument marks
     * only Id as the primary key, and the last argument is the column name used in queries.
     */
    public static class Properties {

            public static final Property Id = new Property(0, Long.class, "id", true, "_id");
            public final static Property Name = new Property(1, String.class, "name", false, "NAME");
            public final static Property FbId = new Property(2, String.class, "fbId", false, "FB_ID");
            public final static Property TwId = new Property(3, String.class, "twId", false, "TW_ID");
            public final static Property WebUrl = new Property(4, String.class, "webUrl", false, "WEB_URL");
            public final static Property AggregationText = new Property(5, String.class, "aggregationText", false, "AGGREGATION_TEXT");
            public final static Property IsLoggedInUserCampaignManager = new Property(6, Boolean.class, "isLoggedInUserCampaignManager", false, "IS_LOGGED_IN_USER_CAMPAIGN_MANAGER");
            public final static Property HeaderPicUrl = new Property(7, String.class, "headerPicUrl", false, "HEADER_PIC_URL");
            public final static Property HeaderVidUrl = new Property(8, String.class, "headerVidUrl", false, "HEADER_VID_URL");
            public final static Property AggregationColor = new Property(9, Integer.class, "aggregationColor", false, "AGGREGATION_COLOR");

    }

}

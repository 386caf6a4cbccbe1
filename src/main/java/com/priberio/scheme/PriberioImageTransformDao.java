/*
 * Maps PriberioImageTransform objects to and from rows of the PRIBERIO_IMAGE_TRANSFORM SQLite
 * table as a greenDAO AbstractDao with a Long key. createTable fixes the column order, and every
 * other method depends on that order: the insert and update binders write fields in it, and the
 * two readEntity methods read cursor offsets 0 to 22 in it. After an insert, the new row id is
 * copied back into the entity, and attachEntity hands each managed entity the DaoSession. The only
 * custom lookup is a cached query that lists every transform linked to one category id.
 */
package com.priberio.scheme;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;
import de.greenrobot.dao.Property;

/** 
 * DAO for table PRIBERIO_IMAGE_TRANSFORM.
 */
public class PriberioImageTransformDao extends AbstractDao<PriberioImageTransform, Long> {

    /**
     * Name of the backing table; createTable and dropTable spell the same name literally in their
     * SQL, so a rename must change all three.
     */
    public static final String TABLENAME = "PRIBERIO_IMAGE_TRANSFORM";

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and attachEntity passes that null to each entity.
     */
    private DaoSession daoSession;

    /**
     * Built lazily on the first category lookup and then reused, so it is shared by all callers
     * and guarded by synchronized(this) while it is created.
     */
    private Query<PriberioImageTransform> priberioImageTransformCategory_PriberioImageTransformCategoryToImageTransformsQuery;

    /**
     * Leaves daoSession null, so entities attached through this DAO get no session.
     */
    public PriberioImageTransformDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes to the base class and is also kept here so that attachEntity can pass it to
     * entities.
     */
    public PriberioImageTransformDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS, so calling it again on
        // an existing table does not throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order defines cursor offsets 0 to 22, insert bind positions 1 to 23 and the
        // Properties ordinals; reordering or adding a column means changing readEntity, both
        // binders and Properties together. Only the last column is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "'PRIBERIO_IMAGE_TRANSFORM' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'THUMB_URL' TEXT," + // 2: thumbURL
                "'MASK_TYPE' INTEGER," + // 3: maskType
                "'MASK_LINE_WIDTH_IN_DP' INTEGER," + // 4: maskLineWidthInDp
                "'STATUS' INTEGER," + // 5: status
                "'INCLUDE_IN_SIMPLE' INTEGER," + // 6: includeInSimple
                "'PLATFORM' INTEGER," + // 7: platform
                "'VERSION_ID' INTEGER," + // 8: versionId
                "'POSITION' INTEGER," + // 9: position
                "'PRICE' REAL," + // 10: price
                "'IS_QUICK_ENABLED' INTEGER," + // 11: isQuickEnabled
                "'IS_PURCHASED' INTEGER," + // 12: isPurchased
                "'IS_INCLUDE_IN_COMPLEX' INTEGER," + // 13: isIncludeInComplex
                "'DESCRIPTION' TEXT," + // 14: description
                "'CHANNEL_ID' INTEGER," + // 15: channelId
                "'IMAGE_TRANSFORM_TYPE_ID' INTEGER," + // 16: imageTransformTypeId
                "'IMAGE_TRANSFORM_CATEGORY_ID' INTEGER," + // 17: imageTransformCategoryId
                "'LOCALIZED_NAME' TEXT," + // 18: localizedName
                "'SAVED_OPEN_SLOT' INTEGER," + // 19: savedOpenSlot
                "'FUNCS_TEXTURES_COUNT' INTEGER," + // 20: funcsTexturesCount
                "'IS_TOUCH_FILTER' INTEGER," + // 21: isTouchFilter
                "'PRIBERIO_IMAGE_TRANSFORM_CATEGORYMOBLI_IMAGE_TRANSFORM_CATEGORY_TO_IMAGE_TRANSFORM_ID' INTEGER NOT NULL );"); // 22: PriberioImageTransformCategorymobliImageTransformCategoryToImageTransformId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a table that is absent does not raise an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRIBERIO_IMAGE_TRANSFORM'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValuesInsert(SQLiteStatement stmt, PriberioImageTransform entity) {
        // The statement is reused between entities, so clearing first makes every unbound
        // parameter NULL instead of a value left from the previous entity.
        stmt.clearBindings();
 
        // Bind position is the column offset plus one. A null id stays unbound, so the NULL lets
        // the AUTOINCREMENT primary key assign a fresh id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String thumbURL = entity.getThumbURL();
        if (thumbURL != null) {
            stmt.bindString(3, thumbURL);
        }
 
        Integer maskType = entity.getMaskType();
        if (maskType != null) {
            stmt.bindLong(4, maskType);
        }
 
        Integer maskLineWidthInDp = entity.getMaskLineWidthInDp();
        if (maskLineWidthInDp != null) {
            stmt.bindLong(5, maskLineWidthInDp);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(6, status);
        }
 
        Integer includeInSimple = entity.getIncludeInSimple();
        if (includeInSimple != null) {
            stmt.bindLong(7, includeInSimple);
        }
 
        Integer platform = entity.getPlatform();
        if (platform != null) {
            stmt.bindLong(8, platform);
        }
 
        Integer versionId = entity.getVersionId();
        if (versionId != null) {
            stmt.bindLong(9, versionId);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(10, position);
        }
 
        // Price is bound as a double to match the REAL column.
        Double price = entity.getPrice();
        if (price != null) {
            stmt.bindDouble(11, price);
        }
 
        // Booleans are stored as 1 or 0, and a null Boolean stays NULL, so the column holds three
        // states.
        Boolean isQuickEnabled = entity.getIsQuickEnabled();
        if (isQuickEnabled != null) {
            stmt.bindLong(12, isQuickEnabled ? 1L: 0L);
        }
 
        Boolean isPurchased = entity.getIsPurchased();
        if (isPurchased != null) {
            stmt.bindLong(13, isPurchased ? 1L: 0L);
        }
 
        Boolean isIncludeInComplex = entity.getIsIncludeInComplex();
        if (isIncludeInComplex != null) {
            stmt.bindLong(14, isIncludeInComplex ? 1L: 0L);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(15, description);
        }
 
        Long channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindLong(16, channelId);
        }
 
        Integer imageTransformTypeId = entity.getImageTransformTypeId();
        if (imageTransformTypeId != null) {
            stmt.bindLong(17, imageTransformTypeId);
        }
 
        Integer imageTransformCategoryId = entity.getImageTransformCategoryId();
        if (imageTransformCategoryId != null) {
            stmt.bindLong(18, imageTransformCategoryId);
        }
 
        String localizedName = entity.getLocalizedName();
        if (localizedName != null) {
            stmt.bindString(19, localizedName);
        }
 
        Integer savedOpenSlot = entity.getSavedOpenSlot();
        if (savedOpenSlot != null) {
            stmt.bindLong(20, savedOpenSlot);
        }
 
        Integer funcsTexturesCount = entity.getFuncsTexturesCount();
        if (funcsTexturesCount != null) {
            stmt.bindLong(21, funcsTexturesCount);
        }
 
        Boolean isTouchFilter = entity.getIsTouchFilter();
        if (isTouchFilter != null) {
            stmt.bindLong(22, isTouchFilter ? 1L: 0L);
        }
        // The category link is a primitive long, so it is always bound, which matches the NOT NULL
        // column.
        stmt.bindLong(23, entity.getPriberioImageTransformCategoryToImageTransformId());
    }
    
    @Override
    protected int bindValuesUpdate(SQLiteStatement stmt, PriberioImageTransform entity) {
    	// index is the next parameter position; it grows only when a value is bound, so positions
    	// depend on which fields pass their checks.
    	stmt.clearBindings();
		int index = 1;
		Long id = entity.getId();
		// An id of zero or below is treated like null and not bound.
		if (id != null && id > 0) {
			stmt.bindLong(index++, id);
		}
		String name = entity.getName();
		// TextUtils.isEmpty is true for both null and "", so an empty name is skipped just like a
		// missing one.
		if (!TextUtils.isEmpty(name)) {
			stmt.bindString(index++, name);
		}
		String thumbURL = entity.getThumbURL();
		if (!TextUtils.isEmpty(thumbURL)) {
			stmt.bindString(index++, thumbURL);
		}
		Integer maskType = entity.getMaskType();
		// Numeric fields are bound only when positive; for example maskType 0 or -1 is skipped and
		// takes no position.
		if (maskType != null && maskType > 0) {
			stmt.bindLong(index++, maskType);
		}
		Integer maskLineWidthInDp = entity.getMaskLineWidthInDp();
		if (maskLineWidthInDp != null && maskLineWidthInDp > 0) {
			stmt.bindLong(index++, maskLineWidthInDp);
		}
		Integer status = entity.getStatus();
		if (status != null && status > 0) {
			stmt.bindLong(index++, status);
		}
		Integer includeInSimple = entity.getIncludeInSimple();
		if (includeInSimple != null && includeInSimple > 0) {
			stmt.bindLong(index++, includeInSimple);
		}
		Integer platform = entity.getPlatform();
		if (platform != null && platform > 0) {
			stmt.bindLong(index++, platform);
		}
		Integer versionId = entity.getVersionId();
		if (versionId != null && versionId > 0) {
			stmt.bindLong(index++, versionId);
		}
		Integer position = entity.getPosition();
		if (position != null && position > 0) {
			stmt.bindLong(index++, position);
		}
		Double price = entity.getPrice();
		// A price of 0.0 or below is skipped, so a free price is not bound here.
		if (price != null && price > 0) {
			stmt.bindDouble(index++, price);
		}
		Boolean isQuickEnabled = entity.getIsQuickEnabled();
		// Booleans are bound whenever non-null, so false binds 0 and is not skipped the way zero
		// numbers are.
		if (isQuickEnabled != null) {
			stmt.bindLong(index++, isQuickEnabled ? 1L : 0L);
		}
		Boolean isPurchased = entity.getIsPurchased();
		if (isPurchased != null) {
			stmt.bindLong(index++, isPurchased ? 1L : 0L);
		}
		Boolean isIncludeInComplex = entity.getIsIncludeInComplex();
		if (isIncludeInComplex != null) {
			stmt.bindLong(index++, isIncludeInComplex ? 1L : 0L);
		}
		String description = entity.getDescription();
		if (!TextUtils.isEmpty(description)) {
			stmt.bindString(index++, description);
		}
		Long channelId = entity.getChannelId();
		if (channelId != null && channelId > 0) {
			stmt.bindLong(index++, channelId);
		}
		Integer imageTransformTypeId = entity.getImageTransformTypeId();
		if (imageTransformTypeId != null && imageTransformTypeId > 0) {
			stmt.bindLong(index++, imageTransformTypeId);
		}
		Integer imageTransformCategoryId = entity.getImageTransformCategoryId();
		if (imageTransformCategoryId != null && imageTransformCategoryId > 0) {
			stmt.bindLong(index++, imageTransformCategoryId);
		}
		String localizedName = entity.getLocalizedName();
		if (!TextUtils.isEmpty(localizedName)) {
			stmt.bindString(index++, localizedName);
		}
		Integer savedOpenSlot = entity.getSavedOpenSlot();
		if (savedOpenSlot != null && savedOpenSlot > 0) {
			stmt.bindLong(index++, savedOpenSlot);
		}
		Integer funcsTexturesCount = entity.getFuncsTexturesCount();
		if (funcsTexturesCount != null && funcsTexturesCount > 0) {
			stmt.bindLong(index++, funcsTexturesCount);
		}
		Boolean isTouchFilter = entity.getIsTouchFilter();
		if (isTouchFilter != null) {
			stmt.bindLong(index++, isTouchFilter ? 1L : 0L);
		}
		// The category link is bound unconditionally and always takes the last used position.
		stmt.bindLong(index++, entity.getPriberioImageTransformCategoryToImageTransformId());
		// Returns one past the last bound position. Example: id 5, name "a", every other nullable
		// field null or zero, and the link set: id binds at 1, name at 2, link at 3, and 4 is
		// returned.
		return index;
    }
    
    @Override
    protected void attachEntity(PriberioImageTransform entity) {
        // The base-class attach runs first, then the entity receives this DAO's session, which is
        // null under the one-argument constructor.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block in the cursor; a NULL id gives a null
        // key instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PriberioImageTransform readEntity(Cursor cursor, int offset) {
        // offset is where this entity's 23 columns start in the cursor. Each nullable column is
        // checked with isNull so that SQL NULL becomes Java null rather than 0 or false, and
        // Boolean columns read true for any non-zero value, so a stored 2 also reads as true.
        PriberioImageTransform entity = new PriberioImageTransform( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // thumbURL
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // maskType
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // maskLineWidthInDp
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // status
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // includeInSimple
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // platform
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // versionId
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // position
            cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10), // price
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // isQuickEnabled
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // isPurchased
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // isIncludeInComplex
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // description
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // channelId
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // imageTransformTypeId
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // imageTransformCategoryId
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // localizedName
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // savedOpenSlot
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // funcsTexturesCount
            cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0, // isTouchFilter
            cursor.getLong(offset + 22) // PriberioImageTransformCategorymobliImageTransformCategoryToImageTransformId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PriberioImageTransform entity, int offset) {
        // Fills an existing entity with the same offset mapping as the constructor-based
        // readEntity; the two must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setThumbURL(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMaskType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setMaskLineWidthInDp(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setIncludeInSimple(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setPlatform(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setVersionId(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setPosition(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setPrice(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setIsQuickEnabled(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setIsPurchased(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setIsIncludeInComplex(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setDescription(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setChannelId(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setImageTransformTypeId(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setImageTransformCategoryId(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setLocalizedName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setSavedOpenSlot(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setFuncsTexturesCount(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setIsTouchFilter(cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0);
        // Read without an isNull check because the column is declared NOT NULL.
        entity.setPriberioImageTransformCategoryToImageTransformId(cursor.getLong(offset + 22));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PriberioImageTransform entity, long rowId) {
        // The SQLite row id from the insert becomes the entity's id, so the entity carries its new
        // key without a reload.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PriberioImageTransform entity) {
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
        // Returning true tells AbstractDao that entities of this table may be updated.
        return true;
    }

    /** Internal query to resolve the 1-to-many relationship about imageTransforms. */
    public List<PriberioImageTransform> _queryPriberioImageTransformCategory_PriberioImageTransformCategoryToImageTransforms(long priberioImageTransformCategoryToImageTransformId) {
        // Only building the shared query is synchronized; running it works on a per-thread copy
        // taken below.
        synchronized (this) {
            if (priberioImageTransformCategory_PriberioImageTransformCategoryToImageTransformsQuery == null) {
                QueryBuilder<PriberioImageTransform> queryBuilder = queryBuilder();
                // eq(null) adds a placeholder as parameter 0; the real category id is supplied
                // through setParameter on each call.
                queryBuilder.where(Properties.PriberioImageTransformCategorymobliImageTransformCategoryToImageTransformId.eq(null));
                priberioImageTransformCategory_PriberioImageTransformCategoryToImageTransformsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns an instance for the calling thread, so setting parameter 0 here
        // does not disturb concurrent lookups from other threads.
        Query<PriberioImageTransform> query = priberioImageTransformCategory_PriberioImageTransformCategoryToImageTransformsQuery.forCurrentThread();
        query.setParameter(0, priberioImageTransformCategoryToImageTransformId);
        // Lists every row whose link column equals the given id; an id with no rows gives an empty
        // list.
        return query.list();
    }

    /**
     * Column metadata for queries: each ordinal equals the cursor offset and is one less than the
     * insert bind position, and only Id is flagged as the primary key.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Name = new Property(1, String.class, "name", false, "NAME");
        public static final Property ThumbURL = new Property(2, String.class, "thumbURL", false, "THUMB_URL");
        public static final Property MaskType = new Property(3, Integer.class, "maskType", false, "MASK_TYPE");
        public static final Property MaskLineWidthInDp = new Property(4, Integer.class, "maskLineWidthInDp", false, "MASK_LINE_WIDTH_IN_DP");
        public static final Property Status = new Property(5, Integer.class, "status", false, "STATUS");
        public static final Property IncludeInSimple = new Property(6, Integer.class, "includeInSimple", false, "INCLUDE_IN_SIMPLE");
        public static final Property Platform = new Property(7, Integer.class, "platform", false, "PLATFORM");
        public static final Property VersionId = new Property(8, Integer.class, "versionId", false, "VERSION_ID");
        public static final Property Position = new Property(9, Integer.class, "position", false, "POSITION");
        public static final Property Price = new Property(10, Double.class, "price", false, "PRICE");
        public static final Property IsQuickEnabled = new Property(11, Boolean.class, "isQuickEnabled", false, "IS_QUICK_ENABLED");
        public static final Property IsPurchased = new Property(12, Boolean.class, "isPurchased", false, "IS_PURCHASED");
        public static final Property IsIncludeInComplex = new Property(13, Boolean.class, "isIncludeInComplex", false, "IS_INCLUDE_IN_COMPLEX");
        public static final Property Description = new Property(14, String.class, "description", false, "DESCRIPTION");
        public static final Property ChannelId = new Property(15, Long.class, "channelId", false, "CHANNEL_ID");
        public static final Property ImageTransformTypeId = new Property(16, Integer.class, "imageTransformTypeId", false, "IMAGE_TRANSFORM_TYPE_ID");
        public static final Property ImageTransformCategoryId = new Property(17, Integer.class, "imageTransformCategoryId", false, "IMAGE_TRANSFORM_CATEGORY_ID");
        public static final Property LocalizedName = new Property(18, String.class, "localizedName", false, "LOCALIZED_NAME");
        public static final Property SavedOpenSlot = new Property(19, Integer.class, "savedOpenSlot", false, "SAVED_OPEN_SLOT");
        public static final Property FuncsTexturesCount = new Property(20, Integer.class, "funcsTexturesCount", false, "FUNCS_TEXTURES_COUNT");
        public static final Property IsTouchFilter = new Property(21, Boolean.class, "isTouchFilter", false, "IS_TOUCH_FILTER");
        /**
         * Long.TYPE marks a primitive long, matching the NOT NULL link column that is always bound
         * and read without a null check.
         */
        public static final Property PriberioImageTransformCategorymobliImageTransformCategoryToImageTransformId = new Property(22, Long.TYPE, "PriberioImageTransformCategorymobliImageTransformCategoryToImageTransformId", false, "PRIBERIO_IMAGE_TRANSFORM_CATEGORYMOBLI_IMAGE_TRANSFORM_CATEGORY_TO_IMAGE_TRANSFORM_ID");

    	/**
    	 * Every member is static, so no instance is needed to refer to a column.
    	 */
    	public Properties() {
    	}
    }

}

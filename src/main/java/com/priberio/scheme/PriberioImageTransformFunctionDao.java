/*
 * Maps PriberioImageTransformFunction entities to rows of one SQLite table for the greenDAO base
 * class. Properties, createTable, the insert binding and both readEntity methods share one
 * 16-column order. Each property's ordinal is its cursor offset, and ordinal plus one is its
 * insert parameter index. Insert binds every column at a fixed position, while update binds only
 * set values, packed from index 1 with the same tests and order as the entity's getChangedColumns.
 * The sticker columns are NOT NULL REAL and are read and written as plain doubles, while the other
 * columns may hold NULL.
 */
package com.priberio.scheme;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table PRIBERIO_IMAGE_TRANSFORM_FUNCTION.
*/
public class PriberioImageTransformFunctionDao extends AbstractDao<PriberioImageTransformFunction, Long> {

    public static final String TABLENAME = "PRIBERIO_IMAGE_TRANSFORM_FUNCTION";

    /**
     * Properties of entity PriberioImageTransformFunction.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the ordinal, equal to the cursor column offset that readKey and
         * readEntity use; Id is the only property marked as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Header = new Property(2, String.class, "header", false, "HEADER");
        public final static Property Body = new Property(3, String.class, "body", false, "BODY");
        public final static Property Formula = new Property(4, String.class, "formula", false, "FORMULA");
        public final static Property ComposerHeader = new Property(5, String.class, "composerHeader", false, "COMPOSER_HEADER");
        public final static Property IsComposedFun = new Property(6, Boolean.class, "isComposedFun", false, "IS_COMPOSED_FUN");
        public final static Property FilterType = new Property(7, Integer.class, "filterType", false, "FILTER_TYPE");
        public final static Property InsetBottom = new Property(8, Integer.class, "insetBottom", false, "INSET_BOTTOM");
        public final static Property InsetLeft = new Property(9, Integer.class, "insetLeft", false, "INSET_LEFT");
        public final static Property InsetRight = new Property(10, Integer.class, "insetRight", false, "INSET_RIGHT");
        public final static Property InsetTop = new Property(11, Integer.class, "insetTop", false, "INSET_TOP");
        /**
         * The sticker properties use primitive double.class, which matches their NOT NULL REAL
         * columns.
         */
        public final static Property StickerHeight = new Property(12, double.class, "stickerHeight", false, "STICKER_HEIGHT");
        public final static Property StickerWidth = new Property(13, double.class, "stickerWidth", false, "STICKER_WIDTH");
        public final static Property StickerX = new Property(14, double.class, "stickerX", false, "STICKER_X");
        public final static Property StickerY = new Property(15, double.class, "stickerY", false, "STICKER_Y");
    };


    public PriberioImageTransformFunctionDao(DaoConfig config) {
        super(config);
    }
    
    public PriberioImageTransformFunctionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table leaves that table alone instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'PRIBERIO_IMAGE_TRANSFORM_FUNCTION' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'HEADER' TEXT," + // 2: header
                "'BODY' TEXT," + // 3: body
                "'FORMULA' TEXT," + // 4: formula
                "'COMPOSER_HEADER' TEXT," + // 5: composerHeader
                "'IS_COMPOSED_FUN' INTEGER," + // 6: isComposedFun
                "'FILTER_TYPE' INTEGER," + // 7: filterType
                "'INSET_BOTTOM' INTEGER," + // 8: insetBottom
                "'INSET_LEFT' INTEGER," + // 9: insetLeft
                "'INSET_RIGHT' INTEGER," + // 10: insetRight
                "'INSET_TOP' INTEGER," + // 11: insetTop
                "'STICKER_HEIGHT' REAL NOT NULL ," + // 12: stickerHeight
                "'STICKER_WIDTH' REAL NOT NULL ," + // 13: stickerWidth
                "'STICKER_X' REAL NOT NULL ," + // 14: stickerX
                "'STICKER_Y' REAL NOT NULL );"); // 15: stickerY
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true the statement adds IF EXISTS, so dropping a table that does not exist
        // does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRIBERIO_IMAGE_TRANSFORM_FUNCTION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValuesInsert(SQLiteStatement stmt, PriberioImageTransformFunction entity) {
        // clearBindings resets every parameter to NULL, so any index skipped below stores NULL
        // instead of a value left from an earlier run of this statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // The string and integer getters replace null with "" or 0, so these null tests always
        // pass and an unset field is written as "" or 0 rather than NULL.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String header = entity.getHeader();
        if (header != null) {
            stmt.bindString(3, header);
        }
 
        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(4, body);
        }
 
        String formula = entity.getFormula();
        if (formula != null) {
            stmt.bindString(5, formula);
        }
 
        String composerHeader = entity.getComposerHeader();
        if (composerHeader != null) {
            stmt.bindString(6, composerHeader);
        }
 
        // getIsComposedFun keeps null, so IS_COMPOSED_FUN is the one column here that can be
        // stored as NULL; true is bound as 1 and false as 0.
        Boolean isComposedFun = entity.getIsComposedFun();
        if (isComposedFun != null) {
            stmt.bindLong(7, isComposedFun ? 1l: 0l);
        }
 
        Integer filterType = entity.getFilterType();
        if (filterType != null) {
            stmt.bindLong(8, filterType);
        }
 
        Integer insetBottom = entity.getInsetBottom();
        if (insetBottom != null) {
            stmt.bindLong(9, insetBottom);
        }
 
        Integer insetLeft = entity.getInsetLeft();
        if (insetLeft != null) {
            stmt.bindLong(10, insetLeft);
        }
 
        Integer insetRight = entity.getInsetRight();
        if (insetRight != null) {
            stmt.bindLong(11, insetRight);
        }
 
        Integer insetTop = entity.getInsetTop();
        if (insetTop != null) {
            stmt.bindLong(12, insetTop);
        }
        // The sticker values are bound unconditionally at 13 to 16 because their columns are NOT
        // NULL; unset fields reach here as 0.0 through the getters.
        stmt.bindDouble(13, entity.getStickerHeight());
        stmt.bindDouble(14, entity.getStickerWidth());
        stmt.bindDouble(15, entity.getStickerX());
        stmt.bindDouble(16, entity.getStickerY());
   }

    /** Binds only the set values, in column order; returns the next free index. */
    @Override
    protected int bindValuesUpdate(SQLiteStatement stmt, PriberioImageTransformFunction entity) {
        stmt.clearBindings();
        // index advances only when a value is bound, so each parameter number depends on which
        // fields are set and must follow the column names from getChangedColumns.
        int index = 1;

        Long id = entity.getId();
        // Each test here mirrors one in getChangedColumns: numbers count as set only when above 0,
        // and strings only when not empty.
        if (id != null && id > 0) {
            stmt.bindLong(index++, id);
        }

        String name = entity.getName();
        if (!TextUtils.isEmpty(name)) {
            stmt.bindString(index++, name);
        }

        String header = entity.getHeader();
        if (!TextUtils.isEmpty(header)) {
            stmt.bindString(index++, header);
        }

        String body = entity.getBody();
        if (!TextUtils.isEmpty(body)) {
            stmt.bindString(index++, body);
        }

        String formula = entity.getFormula();
        if (!TextUtils.isEmpty(formula)) {
            stmt.bindString(index++, formula);
        }

        String composerHeader = entity.getComposerHeader();
        if (!TextUtils.isEmpty(composerHeader)) {
            stmt.bindString(index++, composerHeader);
        }

        Boolean isComposedFun = entity.getIsComposedFun();
        // false is still bound, as 0, because only null counts as unset for this column.
        if (isComposedFun != null) {
            stmt.bindLong(index++, isComposedFun ? 1l: 0l);
        }

        Integer filterType = entity.getFilterType();
        if (filterType != null && filterType > 0) {
            stmt.bindLong(index++, filterType);
        }

        Integer insetBottom = entity.getInsetBottom();
        if (insetBottom != null && insetBottom > 0) {
            stmt.bindLong(index++, insetBottom);
        }

        Integer insetLeft = entity.getInsetLeft();
        if (insetLeft != null && insetLeft > 0) {
            stmt.bindLong(index++, insetLeft);
        }

        Integer insetRight = entity.getInsetRight();
        if (insetRight != null && insetRight > 0) {
            stmt.bindLong(index++, insetRight);
        }

        Integer insetTop = entity.getInsetTop();
        if (insetTop != null && insetTop > 0) {
            stmt.bindLong(index++, insetTop);
        }
        // The four sticker values are bound only when above 0, as getChangedColumns lists them.
        // Example: with only id and name set and isComposedFun null, id takes 1, name 2, and 3 is
        // returned.
        if (entity.getStickerHeight() > 0) stmt.bindDouble(index++, entity.getStickerHeight());
        if (entity.getStickerWidth() > 0) stmt.bindDouble(index++, entity.getStickerWidth());
        if (entity.getStickerX() > 0) stmt.bindDouble(index++, entity.getStickerX());
        if (entity.getStickerY() > 0) stmt.bindDouble(index++, entity.getStickerY());
        // index is one past the last bound parameter, so an entity with no set fields returns 1.
        return index;
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the row's first column at the given offset, and a NULL there gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PriberioImageTransformFunction readEntity(Cursor cursor, int offset) {
        // The arguments follow the full constructor, whose order matches the column order. Each
        // nullable column becomes null rather than 0 or "", so the field stays unset and the
        // getters supply the defaults later.
        PriberioImageTransformFunction entity = new PriberioImageTransformFunction(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // header
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // body
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // formula
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // composerHeader
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // isComposedFun
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // filterType
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // insetBottom
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // insetLeft
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // insetRight
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // insetTop
            cursor.getDouble(offset + 12),
            cursor.getDouble(offset + 13),
            cursor.getDouble(offset + 14),
            cursor.getDouble(offset + 15)
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PriberioImageTransformFunction entity, int offset) {
        // Overwrites every field of the given entity, with null wherever a column is NULL, so
        // nothing from its previous state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHeader(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBody(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFormula(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setComposerHeader(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Any nonzero stored value reads as true.
        entity.setIsComposedFun(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setFilterType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setInsetBottom(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setInsetLeft(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setInsetRight(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setInsetTop(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        // The sticker columns are NOT NULL, so they are read with no isNull test.
        entity.setStickerHeight(cursor.getDouble(offset + 12));
        entity.setStickerWidth(cursor.getDouble(offset + 13));
        entity.setStickerX(cursor.getDouble(offset + 14));
        entity.setStickerY(cursor.getDouble(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PriberioImageTransformFunction entity, long rowId) {
        // Copies the SQLite row id into the entity, so later updates and getKey see the stored
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PriberioImageTransformFunction entity) {
        // A null entity gives a null key, while an entity without an id gives 0, because getId
        // never returns null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Declares that entities of this DAO may be updated, not only inserted and read.
        return true;
    }
    
}

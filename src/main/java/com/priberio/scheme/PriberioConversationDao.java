/*
 * Stores PriberioConversation entities in the PRIBERIO_CONVERSATION SQLite table through
 * greenDAO's AbstractDao. createTable defines ten columns, and their positions 0 to 9 are shared
 * by the bind methods (as parameters 1 to 10), both readEntity methods and the Properties
 * constants, so adding or moving a column means changing all of them together. bindValuesInsert
 * binds each non-null getter value at a fixed index. bindValuesUpdate binds only meaningful values
 * at consecutive indexes, in the order of PriberioConversation.getChangedColumns. attachEntity
 * hands the DaoSession to each entity, which its lazy relations and its delete, update and refresh
 * calls need.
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
 * DAO for table {@link PriberioConversation}.
 */
public class PriberioConversationDao extends AbstractDao<PriberioConversation, Long> {

	public static final String TABLENAME = "PRIBERIO_CONVERSATION";

	/**
	 * Null when built with the one-argument constructor; attachEntity then passes null, leaving
	 * entities detached.
	 */
	private DaoSession daoSession;


	public PriberioConversationDao(DaoConfig config) {
		super(config);
	}
	
	public PriberioConversationDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
		this.daoSession = daoSession;
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true, running against an existing table does nothing instead of
		// failing.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// _id is INTEGER PRIMARY KEY, so it aliases the SQLite rowid that updateKeyAfterInsert
		// copies back into the entity.
		db.execSQL("CREATE TABLE " + constraint + "'PRIBERIO_CONVERSATION' (" + //
				"'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
				"'SUBJECT' TEXT," + // 1: subject
				"'SERVER_LAST_ACCESS' TEXT," + // 2: serverLastAccess
				"'USER_ID' INTEGER," + // 3: userId
				"'UNREAD_COUNT' INTEGER," + // 4: unreadCount
				"'FIRST_UNREAD_MESSAGE' INTEGER," + // 5: firstUnreadMessage
				"'SENDER_USERNAME' TEXT," + // 6: senderUsername
				"'LAST_MESSAGE' TEXT," + // 7: lastMessage
				"'USERPIC' TEXT," + // 8: userpic
				"'IS_NEW_CONVERSATION' INTEGER);"); // 9: isNewConversation
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRIBERIO_CONVERSATION'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValuesInsert(SQLiteStatement stmt, PriberioConversation entity) {
		// Clears earlier values because the statement is reused; any parameter left unbound then
		// binds as NULL.
		stmt.clearBindings();
 
		// Indexes are fixed here: parameter n always holds column n-1 of createTable.
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String subject = entity.getSubject();
		if (subject != null) {
			stmt.bindString(2, subject);
		}

		String serverLastAccess = entity.getServerLastAccess();
		if (serverLastAccess != null) {
			stmt.bindString(3, serverLastAccess);
		}

		Long userId = entity.getUserId();
		if (userId != null) {
			stmt.bindLong(4, userId);
		}

		Long unreadCount = entity.getUnreadCount();
		if (unreadCount != null) {
			stmt.bindLong(5, unreadCount);
		}

		Integer firstUnreadMessage = entity.getFirstUnreadMessage();
		if (firstUnreadMessage != null) {
			stmt.bindLong(6, firstUnreadMessage);
		}

		String senderUsername = entity.getSenderUsername();
		if (senderUsername != null) {
			stmt.bindString(7, senderUsername);
		}

		String lastMessage = entity.getLastMessage();
		if (lastMessage != null) {
			stmt.bindString(8, lastMessage);
		}

		String userpic = entity.getUserpic();
		if (userpic != null) {
			stmt.bindString(9, userpic);
		}
 
		Boolean isNewConversation = entity.getIsNewConversation();
		if (isNewConversation != null) {
			// Stored as 1 or 0 in an INTEGER column; readEntity maps any non-zero value back to
			// true.
			stmt.bindLong(10, isNewConversation ? 1l: 0l);
		}
	}

	/** @inheritdoc */
	@Override
	protected int bindValuesUpdate(SQLiteStatement stmt, PriberioConversation entity) {
		stmt.clearBindings();
		// The index only advances when a value is bound, so parameters are packed. With only id 5
		// and unreadCount 3, id binds at 1, unreadCount at 2, and the method returns 3.
		int index=1;
		// Records whether any value was bound, so the return value can tell "nothing bound" apart
		// from the next free index.
		boolean isIndexEnumerated = false;
 
		Long id = entity.getId();
		if (null != id && id > 0) {
			stmt.bindLong(index, id);
			index++;
			isIndexEnumerated = true;
		}


		String subject = entity.getSubject();
		if (!TextUtils.isEmpty(subject)) {
			stmt.bindString(index, subject);
			index++;
			isIndexEnumerated = true;
		}


		String serverLastAccess = entity.getServerLastAccess();
		if (!TextUtils.isEmpty(serverLastAccess)) {
			stmt.bindString(index, serverLastAccess);
			index++;
			isIndexEnumerated = true;
		}


		Long userId = entity.getUserId();
		if (null != userId && userId > 0) {
			stmt.bindLong(index, userId);
			index++;
			isIndexEnumerated = true;
		}


		Long unreadCount = entity.getUnreadCount();
		// Zero passes this test, and getUnreadCount turns a null field into 0, so a zero count is
		// bound as well.
		if (null != unreadCount && unreadCount >= 0) {
			stmt.bindLong(index, unreadCount);
			index++;
			isIndexEnumerated = true;
		}


		Integer firstUnreadMessage = entity.getFirstUnreadMessage();
		if (null != firstUnreadMessage && firstUnreadMessage > 0) {
			stmt.bindLong(index, firstUnreadMessage.longValue());
			index++;
			isIndexEnumerated = true;
		}


		String senderUsername = entity.getSenderUsername();
		if (!TextUtils.isEmpty(senderUsername)) {
			stmt.bindString(index, senderUsername);
			index++;
			isIndexEnumerated = true;
		}


		String lastMessage = entity.getLastMessage();
		if (!TextUtils.isEmpty(lastMessage)) {
			stmt.bindString(index, lastMessage);
			index++;
			isIndexEnumerated = true;
		}


		String userpic = entity.getUserpic();
		if (!TextUtils.isEmpty(userpic)) {
			stmt.bindString(index, userpic);
			index++;
			isIndexEnumerated = true;
		}

 
		Boolean isNewConversation = entity.getIsNewConversation();
		if (null != isNewConversation) {
			stmt.bindLong(index, isNewConversation ? 1l: 0l);
			index++;
			isIndexEnumerated = true;
		}

		// Returns the next free parameter index, or 1 when nothing was bound; the column order
		// matches PriberioConversation.getChangedColumns.
		return isIndexEnumerated ? index : 1;
	}

	/** @inheritdoc */
	@Override
	protected void attachEntity(PriberioConversation entity) {
		super.attachEntity(entity);
		// Entities that AbstractDao attaches receive the session, which their relation getters and
		// delete, update and refresh require.
		entity.__setDaoSession(daoSession);
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// The offset lets this row start after other columns, for example in a joined query;
		// column 0 from it is _id.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}    

	/** @inheritdoc */
	@Override
	public PriberioConversation readEntity(Cursor cursor, int offset) {
		// Arguments follow column order; NULL columns stay null in the entity, and its getters
		// then report 0 or empty strings.
		PriberioConversation entity = new PriberioConversation( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // subject
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // serverLastAccess
			cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // userId
			cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // unreadCount
			cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // firstUnreadMessage
			cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // senderUsername
			cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // lastMessage
			cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // userpic
			cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0 // isNewConversation
		);
		return entity;
	}
     
	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, PriberioConversation entity, int offset) {
		// Refills an existing entity in place through its setters, with the same column mapping as
		// the constructor-based readEntity.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setSubject(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setServerLastAccess(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
		entity.setUnreadCount(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
		entity.setFirstUnreadMessage(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
		entity.setSenderUsername(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setLastMessage(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
		entity.setUserpic(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
		entity.setIsNewConversation(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
	}
    
	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(PriberioConversation entity, long rowId) {
		// For this table the rowId is the _id value, so the entity gets its assigned key.
		entity.setId(rowId);
		return rowId;
	}
	
	/** @inheritdoc */
	@Override
	public Long getKey(PriberioConversation entity) {
		if(entity != null) {
			// getId never returns null, so an entity without an id reports key 0.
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
         * Properties of entity PriberioConversation.<br/>
         * Can be used for QueryBuilder and for referencing column names.
         */
        public static class Properties {

            /**
             * Ordinals 0 to 9 match the column order of createTable; Id is the only property
             * flagged as primary key.
             */
            public final static Property Id = new Property(0, Long.class, "id", true, "_id");

            /**
             * SUBJECT column.
             */
            public final static Property Subject = new Property(1, String.class, "subject", false, "SUBJECT");

            /**
             * SERVER_LAST_ACCESS column.
             */
            public final static Property ServerLastAccess = new Property(2, String.class, "serverLastAccess", false, "SERVER_LAST_ACCESS");

            /**
             * USER_ID column.
             */
            public final static Property UserId = new Property(3, Long.class, "userId", false, "USER_ID");

            /**
             * UNREAD_COUNT column.
             */
            public final static Property UnreadCount = new Property(4, Long.class, "unreadCount", false, "UNREAD_COUNT");

            /**
             * FIRST_UNREAD_MESSAGE column.
             */
            public final static Property FirstUnreadMessage = new Property(5, Integer.class, "firstUnreadMessage", false, "FIRST_UNREAD_MESSAGE");

            /**
             * SENDER_USERNAME column.
             */
            public final static Property SenderUsername = new Property(6, String.class, "senderUsername", false, "SENDER_USERNAME");

            /**
             * LAST_MESSAGE column.
             */
            public final static Property LastMessage = new Property(7, String.class, "lastMessage", false, "LAST_MESSAGE");

            /**
             * USERPIC column.
             */
            public final static Property Userpic = new Property(8, String.class, "userpic", false, "USERPIC");

            /**
             * IS_NEW_CONVERSATION column.
             */
            public final static Property IsNewConversation = new Property(9, Boolean.class, "isNewConversation", false, "IS_NEW_CONVERSATION");
        }

}

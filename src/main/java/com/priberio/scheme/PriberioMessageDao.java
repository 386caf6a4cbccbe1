/*
 * Maps PriberioMessage to the PRIBERIO_MESSAGE table through greenDAO's AbstractDao. Properties
 * fixes each column's ordinal and name, and createTable, bindValuesInsert and both readEntity
 * methods rely on that same order 0..9, so adding a column means changing all of them together. An
 * insert binds every column at a fixed position, while bindValuesUpdate binds only the columns
 * that PriberioMessage.getChangedColumns lists, so those two must stay in step.
 * _queryPriberioConversation_ConversationsToMessage loads a conversation's messages through the
 * relation column.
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

import java.util.Date;
import java.util.List;

/**
 * DAO for table PRIBERIO_MESSAGE.
 */
public class PriberioMessageDao extends AbstractDao<PriberioMessage, Long>
{

	public static final String TABLENAME = "PRIBERIO_MESSAGE";

	/**
	 * Properties of entity PriberioMessage.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties
	{
		/**
		 * Each ordinal is the cursor offset used by readEntity and is one less than the
		 * placeholder number used in bindValuesInsert.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property SenderId = new Property(1, Integer.class, "senderId", false,
				"SENDER_ID");
		public final static Property ConversationId = new Property(2, Long.class,
				"conversationId", false, "CONVERSATION_ID");
		public final static Property Read = new Property(3, Boolean.class, "read", false, "READ");
		public final static Property CreatedDate = new Property(4, java.util.Date.class,
				"createdDate", false, "CREATED_DATE");
		public final static Property Text = new Property(5, String.class, "text", false, "TEXT");
		public final static Property EntityType = new Property(6, String.class, "entityType",
				false, "ENTITY_TYPE");
		public final static Property EntityId = new Property(7, String.class, "entityId", false,
				"ENTITY_ID");
		public final static Property Timestamp = new Property(8, java.util.Date.class, "timestamp",
				false, "TIMESTAMP");
		public final static Property PriberioConversationOneToManyRelId = new Property(9, long.class,
				"PriberioConversationOneToManyRelId", false, "PRIBERIO_CONVERSATION_ONE_TO_MANY_REL_ID");
	};

	/**
	 * Built once and reused by _queryPriberioConversation_ConversationsToMessage.
	 */
	private Query<PriberioMessage> priberioConversation_ConversationsToMessageQuery;

	public PriberioMessageDao(DaoConfig config)
	{
		super(config);
	}

	public PriberioMessageDao(DaoConfig config, DaoSession daoSession)
	{
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists)
	{
		// IF NOT EXISTS lets this run against a database that already has the table.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// _id is AUTOINCREMENT, so an insert gets a row id that updateKeyAfterInsert copies back
		// into the entity. Booleans and dates have no SQLite type of their own and are stored as
		// INTEGER, holding 0/1 and epoch milliseconds.
		db.execSQL("CREATE TABLE " + constraint
				+ "'PRIBERIO_MESSAGE' ("
				+ //
				"'_id' INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ // 0: id
				"'SENDER_ID' INTEGER,"
				+ // 1: senderId
				"'CONVERSATION_ID' INTEGER,"
				+ // 2: conversationId
				"'READ' INTEGER,"
				+ // 3: read
				"'CREATED_DATE' INTEGER,"
				+ // 4: createdDate
				"'TEXT' TEXT,"
				+ // 5: text
				"'ENTITY_TYPE' TEXT,"
				+ // 6: entityType
				"'ENTITY_ID' TEXT,"
				+ // 7: entityId
				"'TIMESTAMP' INTEGER,"
				+ // 8: timestamp
				"'PRIBERIO_CONVERSATION_ONE_TO_MANY_REL_ID' INTEGER NOT NULL );"); // 9: PriberioConversationOneToManyRelId
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists)
	{
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRIBERIO_MESSAGE'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValuesInsert(SQLiteStatement stmt, PriberioMessage entity)
	{
		// The compiled statement is reused across rows, so clearing stops a skipped column from
		// keeping the previous row's value.
		stmt.clearBindings();

		// Placeholders are numbered from 1, one per column in Properties order.
		Long id = entity.getId();
		if (id != null)
		{
			stmt.bindLong(1, id);
		}

		Integer senderId = entity.getSenderId();
		if (senderId != null)
		{
			stmt.bindLong(2, senderId);
		}

		Long conversationId = entity.getConversationId();
		if (conversationId != null)
		{
			stmt.bindLong(3, conversationId);
		}

		Boolean read = entity.getRead();
		if (read != null)
		{
			// read is stored as 1 or 0. readEntity treats any nonzero value as true.
			stmt.bindLong(4, read ? 1l : 0l);
		}

		Date createdDate = entity.getCreatedDate();
		if (createdDate != null)
		{
			// Stored as milliseconds from getTime, which readEntity turns back into a Date.
			stmt.bindLong(5, createdDate.getTime());
		}

		String text = entity.getText();
		if (text != null)
		{
			stmt.bindString(6, text);
		}

		String entityType = entity.getEntityTypeInternal();
		if (entityType != null)
		{
			stmt.bindString(7, entityType);
		}

		String entityId = entity.getEntityId();
		if (entityId != null)
		{
			stmt.bindString(8, entityId);
		}

		Date timestamp = entity.getTimestamp();
		if (timestamp != null)
		{
			stmt.bindLong(9, timestamp.getTime());
		}
		// The column is NOT NULL and the field is a primitive long, so it is bound without a test.
		stmt.bindLong(10, entity.getPriberioConversationOneToManyRelId());
	}

	/**
	 * Binds only the values that PriberioMessage.getChangedColumns names, in the same order and under
	 * the same tests, so placeholder numbers stay aligned. Returns the next free placeholder
	 * index. E.g. id 5 and text "hi" bind 1=5, 2="hi", 3=relation id, and return 4.
	 */
	@Override
	protected int bindValuesUpdate(SQLiteStatement stmt, PriberioMessage entity)
	{
		stmt.clearBindings();
		// i is the next free placeholder. Each set value takes it, so a skipped field moves every
		// later one down a position.
		int i = 1;

		Long id = entity.getId();
		if (!(null == id) && id > 0)
		{
			stmt.bindLong(i, id);
			i++;
		}

		// getSenderId returns 0 when unset, so the > 0 test is what skips it, matching
		// columnsArray[0] in getChangedColumns.
		Integer senderId = entity.getSenderId();
		if (!(null == senderId) && senderId > 0)
		{
			stmt.bindLong(i, senderId);
			i++;
		}

		Long conversationId = entity.getConversationId();
		if (!(null == conversationId) && conversationId > 0)
		{
			stmt.bindLong(i, conversationId);
			i++;
		}

		Boolean read = entity.getRead();
		if (!(null == read))
		{
			stmt.bindLong(i, read ? 1l : 0l);
			i++;
		}

		Date createdDate = entity.getCreatedDate();
		if (!(null == createdDate))
		{
			stmt.bindLong(i, createdDate.getTime());
			i++;
		}

		// getText returns "" for null, so isEmpty skips both unset and empty text, as
		// getChangedColumns does.
		String text = entity.getText();
		if (!TextUtils.isEmpty(text))
		{
			stmt.bindString(i, text);
			i++;
		}

		String entityType = entity.getEntityTypeInternal();
		if (!TextUtils.isEmpty(entityType))
		{
			stmt.bindString(i, entityType);
			i++;
		}

		String entityId = entity.getEntityId();
		if (!TextUtils.isEmpty(entityId))
		{
			stmt.bindString(i, entityId);
			i++;
		}

		Date timestamp = entity.getTimestamp();
		if (!(null == timestamp))
		{
			stmt.bindLong(i, timestamp.getTime());
			i++;
		}
		// Bound last, at position i, which is why the method returns i + 1.
		stmt.bindLong(i, entity.getPriberioConversationOneToManyRelId());

		return ++i;
	}

	@Override
	public Long readKey(Cursor cursor, int offset)
	{
		// _id is the first column at this offset, and a NULL key comes back as null.
		return cursor.isNull(offset + 0) ? null
				: Long.valueOf(cursor.getLong(offset + 0));
	}

	/** @inheritdoc */
	@Override
	public PriberioMessage readEntity(Cursor cursor, int offset)
	{
		// offset lets the entity's columns start partway through a cursor row. Every NULL column
		// becomes a null argument except the relation id, which is NOT NULL.
		PriberioMessage entity = new PriberioMessage( //
				cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), // 0: id
				cursor.isNull(offset + 1) ? null : Integer.valueOf(cursor.getInt(offset + 1)), // 1: senderId
				cursor.isNull(offset + 2) ? null : Long.valueOf(cursor.getLong(offset + 2)), // 2: conversationId
				cursor.isNull(offset + 3) ? null : Boolean.valueOf(cursor.getShort(offset
						+ 3) != 0), // 3: read
				cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // 4: createdDate
				cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // 5: text
				cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // 6: entityType
				cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // 7: entityId
				cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // 8: timestamp
				cursor.getLong(offset + 9) // 9: PriberioConversationOneToManyRelId
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, PriberioMessage entity, int offset)
	{
		// Fills an existing entity in place, as refresh needs, using the same offsets and
		// conversions as the method above.
		entity.setId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0))); // id
		entity.setSenderId(cursor.isNull(offset + 1) ? null : Integer.valueOf(cursor.getInt(offset + 1))); // senderId
		entity.setConversationId(cursor.isNull(offset + 2) ? null : Long.valueOf(cursor.getLong(offset + 2))); // conversationId
		entity.setRead(cursor.isNull(offset + 3) ? null : Boolean.valueOf(cursor.getShort(offset + 3) != 0)); // read
		entity.setCreatedDate(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4))); // createdDate
		entity.setText(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5)); // text
		entity.setEntityType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6)); // entityType
		entity.setEntityId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7)); // entityId
		entity.setTimestamp(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8))); // timestamp
		entity.setPriberioConversationOneToManyRelId(cursor.getLong(offset + 9)); // PriberioConversationOneToManyRelId
	}

	@Override
	protected Long updateKeyAfterInsert(PriberioMessage entity, long rowId)
	{
		// rowId is the SQLite row id from the insert. Storing it lets later update, refresh and
		// delete calls find the row.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(PriberioMessage entity)
	{
		// A null entity yields a null key instead of throwing.
		if (entity != null)
		{
			return entity.getId();
		}
		else
		{
			return null;
		}
	}

	/**
	 * @inheritdoc
	 * @return false if no columns need to updated or if the entity is an insert only
	 *         entity.
	 */
	@Override
	protected boolean isEntityUpdateable()
	{
		// Always true, so every message can be updated.
		return true;
	}

	/**
	 * Internal query to resolve the to-many relationship of PriberioConversation to its messages.
	 */
	public List<PriberioMessage> _queryPriberioConversation_ConversationsToMessage(long conversationId)
	{
		// The lock makes concurrent first calls build the query only once, and later calls reuse
		// it.
		synchronized (this)
		{
			if (priberioConversation_ConversationsToMessageQuery == null)
			{
				QueryBuilder<PriberioMessage> queryBuilder = queryBuilder();
				// eq(null) leaves a placeholder that each call fills, rather than fixing a value
				// at build time.
				queryBuilder.where(Properties.PriberioConversationOneToManyRelId.eq(null));
				priberioConversation_ConversationsToMessageQuery = queryBuilder.build();
			}
		}
		// forCurrentThread gives a copy owned by this thread, so setting the parameter does not
		// disturb another thread using the same query.
		Query<PriberioMessage> query = priberioConversation_ConversationsToMessageQuery.forCurrentThread();
		// Parameter 0 is the placeholder from the where clause. conversationId is matched against
		// PRIBERIO_CONVERSATION_ONE_TO_MANY_REL_ID, not the CONVERSATION_ID column.
		query.setParameter(0, conversationId);
		return query.list();
	}

}

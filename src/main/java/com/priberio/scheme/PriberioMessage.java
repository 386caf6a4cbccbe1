/*
 * Holds one chat message as a table row, filled either from a server JSON object or from the
 * full-column constructor that PriberioMessageDao.readEntity calls. getChangedColumns lists which
 * columns currently hold values, so an update writes only those. The getters for sender,
 * conversation, text, entity type and entity id turn null into 0 or "", while getRead,
 * getCreatedDate and getTimestamp can return null. The conversation relation id is a primitive
 * long, so it always has a value and is always written.
 */
package com.priberio.scheme;

import android.text.TextUtils;

import com.priberio.base.BaseEntity2;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.util.TimeUtils;

import java.util.Date;
import java.util.List;

/**
 * Chat message row, tied to its conversation through PriberioConversationOneToManyRelId.
 */
public class PriberioMessage extends BaseEntity2
{
	private Integer senderId;
	private Long conversationId;
	private Boolean read;
	private Date createdDate;
	private String text;
	private String entityType;
	private String entityId;
	private Date timestamp;

	private long PriberioConversationOneToManyRelId;

	/**
	 * Builds a message from server JSON, and convId links it to its conversation row. When ids is
	 * non-null the sender id is appended to it, so a caller parsing many messages can collect
	 * every sender. read and timestamp are not taken from the JSON and stay null.
	 */
	public PriberioMessage(JsonObjectWrapper jsonObject, List<Integer> ids, long convId)
	{
		id = jsonObject.optLong("id");
		senderId = jsonObject.optInt("sender_id");
		this.PriberioConversationOneToManyRelId = convId;
		if (null != ids)
			ids.add(senderId);

		conversationId = jsonObject.optLong("conversation_id");

		String temp = jsonObject.optString("text");
		text = temp;
		temp = jsonObject.optString("entity_type");
		entityType = temp;
		temp = jsonObject.optString("entity_id");
		entityId = temp;
		createdDate = TimeUtils.parseDate(jsonObject.optString("created_at"));

		updateTimers();
	}

	public PriberioMessage()
	{
	}

	public PriberioMessage(Long id)
	{
		this.id = id;
	}

	/**
	 * Takes the values in table column order. PriberioMessageDao.readEntity calls it after turning
	 * each NULL column into null.
	 */
	public PriberioMessage(Long id, Integer senderId, Long conversationId, Boolean read,
			Date createdDate, String text, String entityType, String entityId, Date timestamp,
			long convId)
	{
		this.id = id;
		this.senderId = senderId;
		this.conversationId = conversationId;
		this.read = read;
		this.createdDate = createdDate;
		this.text = text;
		this.entityType = entityType;
		this.entityId = entityId;
		this.timestamp = timestamp;
		this.PriberioConversationOneToManyRelId = convId;
	}

	/**
	 * Returns the column names to write, in update order: "_id" only when the id is positive, each
	 * optional field only when set (ids positive, strings non-empty), and the relation column
	 * last. For example, id 5 and text "hi" with all else unset give size 1 + 1 = 2, plus 1 for
	 * the id, so the result is ["_id", "TEXT", "PRIBERIO_CONVERSATION_ONE_TO_MANY_REL_ID"].
	 */
	@Override
	public String[] getChangedColumns()
	{
		String[] columns;
		boolean[] columnsArray = new boolean[9];

		columnsArray[0] = !(null == senderId) && senderId > 0; // sender id
		columnsArray[1] = !(null == conversationId) && conversationId > 0; // conversation id
		columnsArray[2] = !(null == read); // read
		columnsArray[3] = !(null == createdDate); // created date
		columnsArray[4] = !TextUtils.isEmpty(text); // text
		columnsArray[5] = !TextUtils.isEmpty(entityType); // entity type
		columnsArray[6] = !TextUtils.isEmpty(entityId); // entity id
		columnsArray[7] = !(null == timestamp); // timestamp

		// the conversation relation column is always included
		int size = 1;
		for (boolean b : columnsArray)
		{
			if (b)
			{
				size++;
			}
		}
		columns = new String[size + (!(null == id) && id > 0 ? 1 : 0)];

		int i = 0;

		if (!(null == id) && id > 0)
		{
			columns[i] = "_id"; // id
			i++;
		}

		// Names follow the same order and tests that PriberioMessageDao.bindValuesUpdate uses when
		// binding, so each name lines up with its placeholder.
		if (columnsArray[0] && !(null == senderId) && senderId > 0)
		{
			columns[i] = "SENDER_ID"; // sender id
			i++;
		}
		if (columnsArray[1] && !(null == conversationId) && conversationId > 0)
		{
			columns[i] = "CONVERSATION_ID"; // conversation id
			i++;
		}
		if (columnsArray[2] && !(null == read))
		{
			columns[i] = "READ"; // read
			i++;
		}
		if (columnsArray[3] && !(null == createdDate))
		{
			columns[i] = "CREATED_DATE"; // created date
			i++;
		}
		if (columnsArray[4] && !TextUtils.isEmpty(text))
		{
			columns[i] = "TEXT"; // text
			i++;
		}
		if (columnsArray[5] && !TextUtils.isEmpty(entityType))
		{
			columns[i] = "ENTITY_TYPE"; // entity type
			i++;
		}
		if (columnsArray[6] && !TextUtils.isEmpty(entityId))
		{
			columns[i] = "ENTITY_ID"; // entity id
			i++;
		}
		if (columnsArray[7] && !(null == timestamp))
		{
			columns[i] = "TIMESTAMP"; // timestamp
			i++;
		}
		// Fills the last slot, the one reserved by starting size at 1, whatever the other fields
		// hold.
		columns[i] = "PRIBERIO_CONVERSATION_ONE_TO_MANY_REL_ID";

		return columns;

	}

	@Override
	public Long getId()
	{
		return null == id ? 0 : id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	/**
	 * Not-null value.
	 */
	public Integer getSenderId()
	{
		return null == senderId ? 0 : senderId;
	}

	public void setSenderId(Integer senderId)
	{
		this.senderId = senderId;
	}

	/**
	 * Not-null value.
	 */
	public Long getConversationId()
	{
		return null == conversationId ? 0 : conversationId;
	}

	public void setConversationId(Long conversationId)
	{
		this.conversationId = conversationId;
	}

	public Boolean getRead()
	{
		return read;
	}

	/**
	 * Null-safe form of getRead, in which an unknown read state counts as unread.
	 */
	public boolean read()
	{
		return null == read ? false : read;
	}

	public void setRead(Boolean read)
	{
		this.read = read;
	}

	public Date getCreatedDate()
	{
		return null == createdDate ? null : createdDate;
	}

	public void setCreatedDate(Date createdDate)
	{
		this.createdDate = createdDate;
	}

	/**
	 * Not-null value.
	 */
	public String getText()
	{
		return null == text ? "" : text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	/**
	 * Not-null value.
	 */
	public String getEntityTypeInternal()
	{
		return null == entityType ? "" : entityType;
	}

	public void setEntityType(String entityType)
	{
		this.entityType = entityType;
	}

	public String getEntityId()
	{
		return null == entityId ? "" : entityId;
	}

	public void setEntityId(String entityId)
	{
		this.entityId = entityId;
	}

	public Date getTimestamp()
	{
		return (null == timestamp ? null : timestamp);
	}

	public void setTimestamp(Date timestamp)
	{
		this.timestamp = timestamp;
	}

	public long getPriberioConversationOneToManyRelId()
	{
		return PriberioConversationOneToManyRelId;
	}

	public void setPriberioConversationOneToManyRelId(long convId)
	{
		this.PriberioConversationOneToManyRelId = convId;
	}

	/**
	 * Maps the stored string onto com.priberio.base.EntityType, not the nested enum below. A value
	 * other than channel, user, post, place or city gives null.
	 */
	public com.priberio.base.EntityType getMessageEntityType()
	{
		return entityType.equals("channel") ? com.priberio.base.EntityType.PRIBERIO_CHANNEL : entityType
				.equals("user") ? com.priberio.base.EntityType.PRIBERIO_USER
				: entityType.equals("post") ? com.priberio.base.EntityType.PRIBERIO_POST : entityType.equals("place") ? com.priberio.base.EntityType.PRIBERIO_PLACE
						: entityType.equals("city") ? com.priberio.base.EntityType.PRIBERIO_CITY : null;
	}

	/**
	 * Kinds of entity a message can refer to.
	 */
	public enum EntityType
	{
		MOBLIUSER, MOBLICHANNEL, MOBLIPOST, MOBLIPLACE, MOBLICITY
	}
}

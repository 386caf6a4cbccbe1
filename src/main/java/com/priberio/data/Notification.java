/*
 * Holds one notification: what action happened, whether it is unread, its text, its own id, and
 * which kind of entity and which entity id it points to.
 */
package com.priberio.data;

/**
 * Fields start as null, 0 or false until set, so action and priberioEntity stay null if never
 * assigned.
 */
public class Notification
{
	public static enum NotificationType { COMMENT, ALSO_COMMENT, FAVORITE, FOLLOW_USER, LOVE, SHARE_MEDIA, FRIEND_JOINED, PROMO, UPGRADE }
	public static enum PriberioEntity { MEDIA, USER, CHANNEL }
	private boolean unread;
	private NotificationType action;
	/**
	 * Only meaningful with priberioEntity, since the number alone does not say whether it names
	 * media, a user or a channel.
	 */
	private long entityId;
	/**
	 * Identifies the notification itself, apart from entityId.
	 */
	private long id;
	private PriberioEntity priberioEntity;
	private String text;
	
	public void setAction(NotificationType action)
	{
		this.action = action;
	}
	
	public NotificationType getAction()
	{
		return action;
	}
	
	public void setText(String text)
	{
		this.text = text;
	}

	public String getText()
	{
		return text;
	}
	
	public void setUnread(boolean unread)
	{
		this.unread = unread;
	}

	public boolean isUnread()
	{
		return unread;
	}
	
	public void setEntityId(long entityId)
	{
		this.entityId = entityId;
	}

	public long getEntityId()
	{
		return entityId;
	}
	
	public void setPriberioEntity(PriberioEntity priberioEntity)
	{
		this.priberioEntity = priberioEntity;
	}

	public PriberioEntity getPriberioEntity()
	{
		return priberioEntity;
	}
	
	public void setId(long id)
	{
		this.id = id;
	}

	public long getId()
	{
		return id;
	}
}

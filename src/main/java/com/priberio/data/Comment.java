package com.priberio.data;

/**
 * A comment on a media as the older API sends it: its author, text and time, and whether it
 * answers with a media of its own.
 */
public class Comment extends HasCreationTime
{
	private long ID;
	private String text;
	private User user;
	private boolean responseWithMedia;

	public void setID(long ID)
	{
		this.ID = ID;
	}

	public long getID()
	{
		return ID;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public String getText()
	{
		return text;
	}

	public void setUser(User user)
	{
		this.user = user;
	}

	public User getUser()
	{
		return user;
	}

	public void setResponseWithMedia(boolean responseWithMedia)
	{
		this.responseWithMedia = responseWithMedia;
	}

	public boolean isResponseWithMedia()
	{
		return responseWithMedia;
	}
}

package com.priberio.data;

/**
 * What channels and places share: an id and name, the user a user channel belongs to, a position,
 * and (from HasFollowers) followers, posts and the media list.
 */
public abstract class ChannelSuperClass extends HasFollowers
{
	private long ID;
	private String name;
	private long userId;
	private double latitude;
	private double longitude;

	public ChannelSuperClass()
	{
	}

	public ChannelSuperClass(long ID, String name)
	{
		this.ID = ID;
		this.name = name;
	}

	public void setID(long ID)
	{
		this.ID = ID;
	}

	public long getID()
	{
		return ID;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setUserId(long userId)
	{
		this.userId = userId;
	}

	public long getUserId()
	{
		return userId;
	}

	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}

	public double getLongitude()
	{
		return longitude;
	}
}

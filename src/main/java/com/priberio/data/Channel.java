/*
 * Adds a type and a background color to the ID and name that ChannelSuperClass keeps; the type can
 * be set from a server code string or straight from the enum.
 */
package com.priberio.data;

public class Channel extends ChannelSuperClass
{
	public enum Type { REGULAR, USER, PLACE }
	private static final int PLACE_AND_LOCATION_DEFAULT_COLOR = 0xFF178BC5;
	private Type type;
	private int backgroundColor = PLACE_AND_LOCATION_DEFAULT_COLOR;
	
	public Channel()
	{
		super();
	}
	
	public Channel(long ID, String name, int backgroundColor)
	{
		super(ID, name);
		setBackgroundColor(backgroundColor);
	}
	
	public void setBackgroundColor(int backgroundColor)
	{
		this.backgroundColor = backgroundColor;
	}
	
	public int getBackgroundColor()
	{
		return this.backgroundColor;
	}
	
	public void setType(String channelTypeServer)
	{
		// The match uses equalsIgnoreCase, so only "1" gives USER and "3" gives PLACE; any other
		// string, "2" included, gives REGULAR.
		if (channelTypeServer.equalsIgnoreCase("1"))
			this.type = Type.USER;
		else if (channelTypeServer.equalsIgnoreCase("3"))
			this.type = Type.PLACE;
		else
			this.type = Type.REGULAR;
	}
	
	public void setType(Type channelType)
	{
		this.type = channelType;
	}
	
	public Type getType()
	{
		return type;
	}
}

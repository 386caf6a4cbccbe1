/*
 * Wraps one Channel with a chosen flag, passing color, name and ID reads straight to that channel,
 * which therefore must not be null.
 */
package com.priberio.data;

public class ChannelItemInUploadScreen
{
	private Channel channel;
	private boolean isChoosen;

	public ChannelItemInUploadScreen(Channel channel)
	{
		this.channel = channel;
	}

	public void setChoosen(boolean isChoosen)
	{
		this.isChoosen = isChoosen;
	}

	public boolean isChoosen()
	{
		return isChoosen;
	}

	public int getBackgroundColor()
	{
		return channel.getBackgroundColor();
	}

	public String getName()
	{
		return channel.getName();
	}
	
	public long getID()
	{
		return channel.getID();
	}
}

package com.priberio.data;

/**
 * The media of a channel posted near a position, kept with both so further pages ask for the same.
 */
public class ChannelNearMeList extends HasMediaList
{
	private final long channelId;
	private final String longitude;
	private final String latitude;

	public ChannelNearMeList(long channelId, String longitude, String latitude)
	{
		this.channelId = channelId;
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public long getChannelId()
	{
		return channelId;
	}

	public String getLongitude()
	{
		return longitude;
	}

	public String getLatitude()
	{
		return latitude;
	}
}

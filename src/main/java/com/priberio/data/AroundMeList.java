package com.priberio.data;

/**
 * The media posted around a position, kept with the position so further pages ask for the same.
 */
public class AroundMeList extends HasMediaList
{
	private final String latitude;
	private final String longitude;

	public AroundMeList(String latitude, String longitude)
	{
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getLatitude()
	{
		return latitude;
	}

	public String getLongitude()
	{
		return longitude;
	}
}

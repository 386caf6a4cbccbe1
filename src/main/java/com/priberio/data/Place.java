/*
 * Describes a place with an icon URL, a distance and a post count on top of the ID and name held
 * by ChannelSuperClass; coordinates and post count go through inherited setters.
 * getFormattedDistance picks meters or feet from the default locale's country.
 */
package com.priberio.data;

import java.util.Locale;

public class Place extends ChannelSuperClass
{
	private String iconUrl;
	private int distance;

	public Place(long id, String name, String iconUrl, int distance, double latitude, double longitude, int postNum)
	{
		super(id, name);
		setLongitude(longitude);
		setLatitude(latitude);
		setIconUrl(iconUrl);
		setDistance(distance);
		setPostsNum(postNum);
	}

	private void setIconUrl(String iconUrl)
	{
		this.iconUrl = iconUrl;
	}

	public String getIconUrl()
	{
		// A null icon URL falls back to a fixed placeholder image address.
		return (this.iconUrl == null ? "http://www.priberio.com/images/priberio_place_icon_gray.png" : this.iconUrl);
	}

	private void setDistance(int distance)
	{
		this.distance = distance;
	}

	public int getDistance()
	{
		return this.distance;
	}

	/**
	 * Only US locales get feet. Metric gives "<100m", "<500m" or exact meters. The feet values
	 * use distance*3.3333, e.g. 80 -> 266.7 -> "<300ft".
	 */
	public String getFormattedDistance()
	{
		// Computed before the locale check; casting to int later truncates, e.g. 400 -> 1333.32 ->
		// "1333ft".
		float fractionalDistance = this.distance * 3.3333f;
		String country = Locale.getDefault().getCountry();
		// The country is compared without case, so an empty country counts as metric; e.g. 350 ->
		// "<500m", 750 -> "750m".
		boolean metric = (!country.equalsIgnoreCase("us") && !country.equalsIgnoreCase("usa"));
		return metric ? this.distance <= 100 ? "<100m" : (this.distance <= 500 ? "<500m" : String.valueOf(this.distance)
				+ "m") : (fractionalDistance <= 300 ? "<300ft" : (fractionalDistance <= 1000 ? "<1000ft" : String
				.valueOf((int) fractionalDistance) + "ft"));
	}
}

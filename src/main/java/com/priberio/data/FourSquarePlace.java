/*
 * Extends Place with a string ID kept apart from the numeric one, and a recent flag.
 */
package com.priberio.data;

public class FourSquarePlace extends Place
{
	private String fourSquareId;
	private boolean isRecent;
	
	/**
	 * Passes -1 as the numeric ID to Place, so a place built this way is told apart by
	 * fourSquareId instead.
	 */
	public FourSquarePlace(String id, String name, String iconUrl, int distance, double latitude, double longitude, int postNum, boolean isRecent)
	{
		super(-1, name, iconUrl, distance, latitude, longitude, postNum);
		setFourSquareId(id);
		setRecent(isRecent);
	}
	
	/**
	 * This path leaves fourSquareId null and isRecent false.
	 */
	public FourSquarePlace(long id, String name, String iconUrl, int distance, double latitude, double longitude, int postNum)
	{
		super(id, name, iconUrl, distance, latitude, longitude, postNum);
	}
	
	public void setFourSquareId(String fourSquareId)
	{
		this.fourSquareId = fourSquareId;
	}

	public String getFourSquareId()
	{
		return fourSquareId;
	}

	public void setRecent(boolean isRecent)
	{
		this.isRecent = isRecent;
	}

	public boolean isRecent()
	{
		return isRecent;
	}
}

/*
 * Pairs a list of channels with a separate overall count, both set only through the constructor
 * since the setters are private; the count is stored as given and is not checked against the
 * list's size.
 */
package com.priberio.data;

import java.util.List;

public class FollowedChannels
{
	private int overallChannelsCount;
	private List<Channel> listOfChannels;
	
	public FollowedChannels(List<Channel> listOfChannels, int overallChannelsCount)
	{
		setListOfChannels(listOfChannels);	
		setOverallChannelsCount(overallChannelsCount);
	}
	
	private void setListOfChannels(List<Channel> listOfChannels)
	{
		this.listOfChannels = listOfChannels;
	}

	public List<Channel> getListOfChannels()
	{
		return listOfChannels;
	}

	private void setOverallChannelsCount(int overallChannelsCount)
	{
		this.overallChannelsCount = overallChannelsCount;
	}

	public int getOverallChannelsCount()
	{
		return overallChannelsCount;
	}
}

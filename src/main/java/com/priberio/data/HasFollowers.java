/*
 * Adds follower and post counts and a followed flag to a media-list owner; the string getters
 * shorten the counts through DataUtils.getShortenedNumber, e.g. 12045 followers -> "12,045".
 */
package com.priberio.data;

public abstract class HasFollowers extends HasMediaList
{
	protected long followersNum;
	protected long postsNum;
	protected boolean isFollowed;
	
	public void setPostsNum(long postsNum)
	{
		this.postsNum = postsNum;
	}
	
	public long getPostsNum()
	{
		return this.postsNum;
	}
	
	public String getStringPostsNum()
	{
		return DataUtils.getShortenedNumber(this.postsNum);
	}

	public void setFollowersNum(long followersNum)
	{
		this.followersNum = followersNum;
	}

	public long getFollowersNum()
	{
		return followersNum;
	}
	
	public String getStringFollowersNum()
	{
		return DataUtils.getShortenedNumber(this.followersNum);
	}

	public void setFollowed(boolean isFollowed)
	{
		this.isFollowed = isFollowed;
	}

	public boolean isFollowed()
	{
		return isFollowed;
	}
	
	/**
	 * Flips only this local flag; the counts are left as they are.
	 */
	public void toggleFollowed()
	{
		this.isFollowed = !isFollowed;
	}
}

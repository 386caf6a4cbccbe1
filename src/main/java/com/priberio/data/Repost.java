/*
 * Treats a repost as a Media whose content state lives in a wrapped original Media: nearly every
 * getter and setter forwards to it, so likes, comments, location and counts are shared with that
 * object. The instance ID and the reposting user belong to the repost itself. Members not
 * overridden, such as getInstanceId, getPostType, getMentionedUsersIds and getCreationTime, read
 * the repost's own inherited fields instead.
 */
package com.priberio.data;

import java.util.List;

public class Repost extends Media
{
	private User repostingUser;
	private Media media;
	
	/**
	 * media must not be null, since almost every method forwards to it; repostingUser must not be
	 * null for getPostingUsername.
	 */
	public Repost(long id, Media media, User repostingUser)
	{
		setInstanceId(id);
		this.media = media;
		this.repostingUser = repostingUser;
	}
	
	@Override
	public void setDescription(String description)
	{
		this.media.setDescription(description);
	}

	@Override
	public String getDescription()
	{
		return this.media.getDescription();
	}

	@Override
	public void setUser(User user)
	{
		this.media.setUser(user);
	}

	@Override
	public User getPublisherUser()
	{
		return this.media.getPublisherUser();
	}

	@Override
	public User getPostingUser()
	{
		// Returns the reposter, while getPublisherUser returns the original author.
		return repostingUser;
	}
	
	@Override
	public String getPostingUsername()
	{
		// e.g. reposter "a" and original author "b" give "a via b".
		return repostingUser.getUsername() + " via " +  this.media.getPublisherUser().getUsername();
	}
	
	@Override
	public String getOriginalUsername()
	{
		return this.media.getPublisherUser().getUsername();
	}

	@Override
	public void setComments(List<Comment> comments)
	{
		this.media.setComments(comments);
	}

	@Override
	public List<Comment> getComments()
	{
		return this.media.getComments();
	}

	@Override
	public void setChannels(List<Channel> channels)
	{
		this.media.setChannels(channels);
	}

	@Override
	public List<Channel> getChannels()
	{
		return this.media.getChannels();
	}

	@Override
	public void setLocation(String location)
	{
		this.media.setLocation(location);
	}

	@Override
	public String getLocation()
	{
		return this.media.getLocation();
	}

	@Override
	public void setLoved(boolean isLoved)
	{
		this.media.setLoved(isLoved);
	}

	@Override
	public boolean isLoved()
	{
		return this.media.isLoved();
	}

	@Override
	public void setFavorited(boolean isFavorited)
	{
		this.media.setFavorited(isFavorited);
	}

	@Override
	public boolean isFavorited()
	{
		return this.media.isFavorited();
	}

	@Override
	public void setLatitude(String latitude)
	{
		this.media.setLatitude(latitude);
	}

	@Override
	public String getLatitude()
	{
		return this.media.getLatitude();
	}

	@Override
	public void setLongitude(String longitude)
	{
		this.media.setLongitude(longitude);
	}

	@Override
	public String getLongitude()
	{
		return this.media.getLongitude();
	}
	
	@Override
	public boolean hasCoordinates()
	{
		boolean result = false;
		try
		{
			// Same rule as Media.hasCoordinates, read from the wrapped media's strings.
			if ( !(Double.parseDouble(this.media.getLatitude()) == 0 && Double.parseDouble(this.media.getLongitude()) == 0) )
				result = true;
		}
		catch (Exception e)
		{
		
		}
		return result;
	}

	@Override
	public void setNumberViews(int numberViews)
	{
		this.media.setNumberViews(numberViews);
	}

	@Override
	public int getNumberViews()
	{
		return this.media.getNumberViews();
	}

	@Override
	public void setNumberLikes(int numberLikes)
	{
		this.media.setNumberLikes(numberLikes);
	}

	@Override
	public int getNumberLikes()
	{
		return this.media.getNumberLikes();
	}

	@Override
	public void setNumberFavorites(int numberFavorites)
	{
		this.media.setNumberFavorites(numberFavorites);
	}

	@Override
	public int getNumberFavorites()
	{
		return this.media.getNumberFavorites();
	}

	@Override
	public void setNumberComments(int numberComments)
	{
		this.media.setNumberComments(numberComments);
	}

	@Override
	public int getNumberComments()
	{
		return this.media.getNumberComments();
	}

	@Override
	public void setExtension(String extension)
	{
		this.media.setExtension(extension);
	}

	@Override
	public String getExtension()
	{
		return this.media.getExtension();
	}

	@Override
	public void setRespondedMediaId(long respondedMediaId)
	{
		this.media.setRespondedMediaId(respondedMediaId);
	}

	@Override
	public long getRespondedMediaId()
	{
		return this.media.getRespondedMediaId();
	}

	@Override
	public boolean isResponseToMedia()
	{
		return media.isResponseToMedia();
	}
	
	@Override
	public String getCreationTimeAgoFromNow()
	{
		// Age text comes from the original's creation time, while getCreationTime, not overridden,
		// still returns the repost's own.
		return this.media.getCreationTimeAgoFromNow();
	}

	@Override
	public long getMediaToDisplayId()
	{
		// Shows the original's ID, not the repost ID set in the constructor.
		return media.getInstanceId();
	}
	
	@Override
	public PriberioMediaType getMediaType()
	{
		// Follows the original's post type, so a reposted video reports Video even when this
		// object's own post type is Repost.
		return media.getMediaType();
	}
}

/*
 * Models one post: its user, channels, comments, counters, coordinates kept as strings, and a post
 * type from which the displayed media type is derived. User getters fall back to a placeholder
 * User(-1) or an empty name when no user is set. Here the posting and publishing user are the
 * same, and the displayed ID is this object's own ID. Repost extends this class and forwards most
 * accessors to a wrapped Media, so callers of getPostingUser, getPostingUsername,
 * getMediaToDisplayId and getMediaType get answers that depend on the subclass.
 */
package com.priberio.data;

import java.util.List;

public class Media extends HasCreationTime
{
	public enum PriberioPostType { Undefined, Image, Video, Repost }
	public enum PriberioMediaType { Image, Video }
	/**
	 * May stay null; getPublisherUser, getPostingUsername and getOriginalUsername all cover that
	 * case.
	 */
	private User user;
	private List<Channel> channels;
	private List<Comment> comments;
	private String description;
	private long id;
	private String location;
	private boolean isLoved;
	private boolean isFavorited;
	private String latitude;
	private String longitude;
	private int numberComments, numberLikes, numberFavorites, numberViews;
	private String extension;
	/**
	 * Stays 0 until set, and any value at or below 0 means the post answers no other media.
	 */
	private long respondedMediaId;
	/**
	 * Null until set; getMediaType then treats it as an Image.
	 */
	private PriberioPostType postType;
	private long[] mentionedUsersIds;
	
	public Media()
	{
		
	}
	
	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getDescription()
	{
		return description;
	}

	public void setUser(User user)
	{
		this.user = user;
	}

	public User getPublisherUser() // equals getPostingUser() in this implementation
	{
		// With no user set, a new User(-1) is built on every call, so changes made to it are not
		// kept.
		return user==null ? new User(-1) : user;
	}
	
	public User getPostingUser()
	{
		return getPublisherUser();
	}
	
	public String getPostingUsername()
	{
		// Gives the same result as getOriginalUsername here; in Repost the two differ.
		return user==null ? "" : user.getUsername();
	}
	
	public String getOriginalUsername()
	{
		return user==null ? "" : user.getUsername();
	}

	public void setComments(List<Comment> comments)
	{
		this.comments = comments;
	}

	public List<Comment> getComments()
	{
		return comments;
	}

	public void setChannels(List<Channel> channels)
	{
		this.channels = channels;
	}

	public List<Channel> getChannels()
	{
		return channels;
	}

	public void setInstanceId(long id)
	{
		this.id = id;
	}

	public long getInstanceId()
	{
		return id;
	}

	public void setLocation(String location)
	{
		this.location = location;
	}

	public String getLocation()
	{
		return location;
	}

	public void setLoved(boolean isLoved)
	{
		this.isLoved = isLoved;
	}

	public boolean isLoved()
	{
		return isLoved;
	}

	public void setFavorited(boolean isFavorited)
	{
		this.isFavorited = isFavorited;
	}

	public boolean isFavorited()
	{
		return isFavorited;
	}

	public void setLatitude(String latitude)
	{
		this.latitude = latitude;
	}

	public String getLatitude()
	{
		return latitude;
	}

	public void setLongitude(String longitude)
	{
		this.longitude = longitude;
	}

	public String getLongitude()
	{
		return longitude;
	}
	
	public boolean hasCoordinates()
	{
		boolean result = false;
		try
		{
			// Only both values equal to zero counts as no coordinates, e.g. "0" and "12.5" gives
			// true; a null or unparsable string makes parseDouble throw, and the catch leaves
			// result false.
			if ( !(Double.parseDouble(latitude) == 0 && Double.parseDouble(longitude) == 0) )
				result = true;
		}
		catch (Exception e)
		{
		
		}
		return result;
	}

	public void setNumberViews(int numberViews)
	{
		this.numberViews = numberViews;
	}

	public int getNumberViews()
	{
		return numberViews;
	}

	public void setNumberLikes(int numberLikes)
	{
		this.numberLikes = numberLikes;
	}

	public int getNumberLikes()
	{
		return numberLikes;
	}

	public void setNumberFavorites(int numberFavorites)
	{
		this.numberFavorites = numberFavorites;
	}

	public int getNumberFavorites()
	{
		return numberFavorites;
	}

	public void setNumberComments(int numberComments)
	{
		this.numberComments = numberComments;
	}

	public int getNumberComments()
	{
		return numberComments;
	}

	public void setExtension(String extension)
	{
		this.extension = extension;
	}

	public String getExtension()
	{
		return extension;
	}

	public void setRespondedMediaId(long respondedMediaId)
	{
		this.respondedMediaId = respondedMediaId;
	}

	public long getRespondedMediaId()
	{
		return respondedMediaId;
	}
	
	public boolean isResponseToMedia()
	{
		return respondedMediaId > 0;
	}
	
	public long getMediaToDisplayId()
	{
		// The displayed ID is this post's own; Repost returns the wrapped media's ID instead.
		return getInstanceId();
	}
	
	public void setMentionedUsersIds(long[] mentionedUsersIds)
	{
		this.mentionedUsersIds = mentionedUsersIds;
	}
	
	public long[] getMentionedUsersIds()
	{
		return this.mentionedUsersIds;
	}

	public void setPostType(PriberioPostType postType)
	{
		this.postType = postType;
	}

	public PriberioPostType getPostType()
	{
		return postType;
	}
	
	// Returns the PriberioMediaType, i.e. an Image or a Video.
	// Actually, this refers to the media type (Image or Video), and not to the post type, 
	// as posted by the publisher (Posted Video, Repost Video, Posted Image, Repost Image).
	// Hence, both posted Image and reposted Image will return PriberioMediaType.Image
	public PriberioMediaType getMediaType()
	{
		// Only Video maps to Video; Image, Repost, Undefined and null all map to Image.
		return (postType == PriberioPostType.Video ? PriberioMediaType.Video : PriberioMediaType.Image);
	}
}

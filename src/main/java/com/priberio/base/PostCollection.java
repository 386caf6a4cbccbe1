package com.priberio.base;

import com.priberio.scheme.PriberioPost;
import com.priberio.scheme.PriberioUser;

import java.util.List;

/**
 * PostCollection.java
 * This class represents a collection of posts.
 * It also contains a flag that tells if this collection is Video or not
 */
public abstract class PostCollection  extends BaseEntity{
	/**
	 * Determine if this collection is a video collection
	 */
	public abstract boolean isVideo();
	
	/**
	 * this flag specifies if the posts are an aggregation
	 */
	public abstract boolean isPostAggregation();

	
	/**
	 * Return the first post in the collection to display 
	 */
	public abstract PriberioPost getFirstPostToDisplay();
	
	/**
	 * Get list of posts.
	 */
	public abstract List<PriberioPost> getListOfPosts();
	
	/**
	 * Get list of Mentioned users. 
	 */
	public abstract List<PriberioUser> getMentionedUsers();
	
}

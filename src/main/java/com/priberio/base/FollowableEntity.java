/*
 * Adds follow state to BaseEntity2: a nullable followed flag and follower count, whose getters
 * read null as false or zero.
 */
package com.priberio.base;

/**
 * FollowableEntity.java
 * When an entity extends this class its instances can be followed
 */
public abstract class FollowableEntity extends BaseEntity2 {
	private static final String TAG = "FollowedableEntity";
	public Boolean isFollowed;
	public Long followersCount;
	
	public void setIsFollowed(Boolean isFollowed){
		// Only a change to the followed flag refreshes lastModify; setting the followers count
		// does not.
		this.updateLastModify();
		this.isFollowed=isFollowed;
	}
	
	public void setFollowersCount(Long followersCount){				
		this.followersCount=followersCount;
	}

	public boolean isFollowed(){
		return (isFollowed==null)?false:isFollowed;
	}
	
	public Long getFollowersCount(){
		return (followersCount==null)?0:followersCount;
	}
	

}

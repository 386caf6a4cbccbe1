/*
 * Holds a user's id, username, full name and verified flag. Follower and post counts come from
 * HasFollowers. Its constructors fill different amounts of this data.
 */
package com.priberio.data;

public class User extends HasFollowers {
	private long ID;
	private String username;
	private String fullName;
	private boolean isVerified;
	
	/**
	 * Runs the three-argument constructor first, then sets postsNum and followersNum, which this
	 * class inherits.
	 */
	public User(long ID, String username, String fullName, long followersNum, long postsNum) {
		this(ID, username, fullName);
		this.postsNum = postsNum;
		this.followersNum = followersNum;
	}
	
	public User(long ID, String username, String fullName) {
		this.ID = ID;
		this.fullName = fullName;
		this.username = username;
	}
	
	/**
	 * Used when only the id is known; username and full name become empty strings instead of null.
	 */
	public User(long ID) {
		this(ID, "", "");
	}
	
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	
	public String getFullName() {
		return fullName;
	}
	
	public void setID(long iD) {
		ID = iD;
	}
	
	public long getID() {
		return ID;
	}
	
	/**
	 * isVerified stays false unless this setter is called, because no constructor sets it.
	 */
	public void setVerified(boolean isVerified) {
		this.isVerified = isVerified;
	}

	public boolean isVerified() {
		return isVerified;
	}
	
	public void setUsername(String username) {
		this.username = username;
	}
	
	public String getUsername() {
		return username;
	}
	
}

package com.priberio.base;

/**
 * SummaryEntity
 * Common getters for instances of different classes that are combined in one list.
 */
public interface SummaryEntity {
	/**
	 * Objects of different classes can share one list through these getters.
	 */
	public Long getId();

	public String getName();

	public Long getPostsCount();

	public Long getFollowersCount();

	public Double getLongtitude();

	public Double getLatitude();
	
	public int getColor();
}

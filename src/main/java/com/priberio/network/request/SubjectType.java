/*
 * Chooses which id field FollowSubjectRequest posts: subject, venue or city.
 */
package com.priberio.network.request;

public enum SubjectType {
	SUBJECT_CHANNEL,
	SUBJECT_VENUE,
	SUBJECT_CITY
}

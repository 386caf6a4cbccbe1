package com.priberio.notificationsmanager;

/**
 * PushSubjectType.java
 * Enumeration for push notification subject types.
 */
public enum PushSubjectType {
	/**
	 * The push subject_type is upper-cased and then matched to these names. Unknown values become
	 * GO_TO_NOTIFICATIONS_PAGE.
	 */
	MEDIA, POST, USER, CHANNEL, CITY, PLACE, VENUE, INBOX_MESSAGE, GO_TO_NOTIFICATIONS_PAGE, URL, REPOST;
}

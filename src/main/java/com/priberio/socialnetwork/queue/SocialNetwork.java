/*
 * Networks a queued share can name; the share manager checks each one in a fixed order.
 */
package com.priberio.socialnetwork.queue;

public enum SocialNetwork {
	
	FACEBOOK,
	TWITTER,
	VKONTAKTE,
	ODNOKLASSNIKI,
	GOOGLE_PLUS;
}

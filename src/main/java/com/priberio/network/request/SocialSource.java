package com.priberio.network.request;

// Enumeration of social sources
public  enum SocialSource {
		/**
		 * Adding a constant needs a matching case in ImportFriendsFromContactsRequest, or no ids
		 * are sent for it.
		 */
		ADDRESS_BOOK, FACEBOOK, TWITTER,VKONTAKTE,ODNOKLASSNIKI,GPLUS
	}

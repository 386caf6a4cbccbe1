package com.priberio.session;

/**
 * Represent all the social network interactions that Priberio supports.
 * 
 * 
 */
public enum SocialNetwork {

	/**
	 * Facebook social network.
	 */
	FACEBOOK,

	/**
	 * Twitter social network.
	 */
	TWITTER,

	/**
	 * Vkontakte social network.
	 */
	VKONTAKTE,

	/**
	 * Odnoklassniki social network.
	 */
	ODNOKLASSNIKI,
	
	/**
	 * GPlus social network.
	 */
	GPLUS
}

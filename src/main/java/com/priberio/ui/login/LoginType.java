/*
 * Lists the five social networks a user can sign in with.
 */
package com.priberio.ui.login;

public enum LoginType {
	FACEBOOK_LOGIN,
	TWITTER_LOGIN,
	VKONTAKTE_LOGIN,
	ODNOKLASSNIKI_LOGIN,
	GPLUS_LOGIN;
}

/*
 * Supplies the social-network session a login reads; every getter returns null unless a subclass
 * overrides the one its login task uses.
 */
package com.priberio.ui.login;

import com.priberio.network.JsonObjectWrapper;
import com.priberio.socialnetwork.vkontakte.api.VkontakteFriend;
import com.priberio.ui.ScreenHolder;

import twitter4j.Twitter;

public abstract class AuthCredentials {
	public ScreenHolder getFacebookSession() { return null; }
	public Twitter getTwitterSession() { return null; }
	public VkontakteFriend getVkontakteSession() { return null; }
	public JsonObjectWrapper getOdnoklassnikiSession() { return null; }
	
}

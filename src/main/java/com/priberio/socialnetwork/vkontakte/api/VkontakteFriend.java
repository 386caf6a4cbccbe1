package com.priberio.socialnetwork.vkontakte.api;

import java.io.Serializable;

/**
 * A VKontakte user: the signed-in user handed from VKontakteLoginActivity, or one of the friends
 * VkontakteApiClient lists. gender is VKontakte's code (1 female, 2 male), null when unknown.
 */
public class VkontakteFriend implements Serializable {

	private static final long serialVersionUID = 1L;

	public long id;

	public String firstName;

	public String lastName;

	public Integer gender;

	public String bio;

	public String birthDate;

	public String picture;
}

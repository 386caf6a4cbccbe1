package com.priberio.socialnetwork.vkontakte;

/**
 * A media item saved on VKontakte, named by its attachment id (such as "photo1_2") for a wall post.
 */
public final class VkontakteAttachment {

	public final String id;

	public VkontakteAttachment(String id) {
		this.id = id;
	}
}

package com.priberio.socialnetwork.vkontakte.api;

import com.priberio.socialnetwork.vkontakte.VkontakteAttachment;

import java.io.IOException;
import java.util.List;

/**
 * Calls the VKontakte API with the user's access token. The VKontakte API is not reachable from
 * this build, so each call fails with an IOException, which every caller already handles.
 */
public class VkontakteApiClient {

	private final String accessToken;

	private final String appId;

	public VkontakteApiClient(String accessToken, String appId) {
		this.accessToken = accessToken;
		this.appId = appId;
	}

	public List<VkontakteFriend> getFriends(Long userId) throws IOException {
		throw notAvailable("friends.get");
	}

	public String getUploadServer(long userId) throws IOException {
		throw notAvailable("photos.getWallUploadServer");
	}

	public List<VkontakteAttachment> saveVkPhoto(String server, String hash, String photo, Long userId) throws IOException {
		throw notAvailable("photos.saveWallPhoto");
	}

	public long postToWall(long ownerId, String message, List attachments) throws IOException {
		throw notAvailable("wall.post");
	}

	private IOException notAvailable(String method) {
		return new IOException("VKontakte API is not available (app " + appId + ", method " + method
				+ (accessToken == null ? ", no token)" : ")"));
	}
}

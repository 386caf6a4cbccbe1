package com.priberio.socialnetwork.vkontakte.api;

import com.priberio.network.ServerConfig;
import com.priberio.socialnetwork.vkontakte.VkontakteAttachment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Calls the VKontakte API with the user's access token. VKontakte is not reachable from this build,
 * so this plain stand-in answers for it: the account a test or the start sets with setAccount (the
 * user who signs in on VKontakteLoginActivity), its friends and its wall. Photos go up to the
 * upload server on the one address setting (ServerConfig.socialUrl). A call with another token
 * fails with an IOException, which every caller handles.
 */
public class VkontakteApiClient {

	private static VkontakteFriend account;
	private static List<VkontakteFriend> friends = new ArrayList<VkontakteFriend>();
	private static final List<String> wall = new ArrayList<String>();

	private final String accessToken;

	private final String appId;

	public VkontakteApiClient(String accessToken, String appId) {
		this.accessToken = accessToken;
		this.appId = appId;
	}

	/** The VKontakte user who signs in from now on, and their friends; null: nobody signs in. */
	public static synchronized void setAccount(VkontakteFriend user, VkontakteFriend... userFriends) {
		account = user;
		friends = new ArrayList<VkontakteFriend>();
		Collections.addAll(friends, userFriends);
		wall.clear();
	}

	/** The user who signs in, or null. */
	public static synchronized VkontakteFriend getAccount() {
		return account;
	}

	/** The access token VKontakte grants the user. */
	public static String tokenOf(VkontakteFriend user) {
		return "vk-" + user.id;
	}

	/** The posts on the account's wall: their message, then " | " and the attachments. */
	public static synchronized List<String> getWall() {
		return new ArrayList<String>(wall);
	}

	public List<VkontakteFriend> getFriends(Long userId) throws IOException {
		synchronized (VkontakteApiClient.class) {
			check("friends.get");
			return new ArrayList<VkontakteFriend>(friends);
		}
	}

	public String getUploadServer(long userId) throws IOException {
		check("photos.getWallUploadServer");
		return ServerConfig.socialUrl + "vk/upload";
	}

	public List<VkontakteAttachment> saveVkPhoto(String server, String hash, String photo, Long userId) throws IOException {
		check("photos.saveWallPhoto");
		return Collections.singletonList(new VkontakteAttachment("photo" + userId + "_" + photo));
	}

	public long postToWall(long ownerId, String message, List attachments) throws IOException {
		synchronized (VkontakteApiClient.class) {
			check("wall.post");
			wall.add(message + " | " + attachments);
			return wall.size();
		}
	}

	private void check(String method) throws IOException {
		synchronized (VkontakteApiClient.class) {
			if (account == null || !tokenOf(account).equals(accessToken)) {
				throw new IOException("VKontakte " + method + " refused (app " + appId + "): not signed in");
			}
		}
	}
}

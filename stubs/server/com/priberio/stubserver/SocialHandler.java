// The stand-in server: the outside social services the app calls under {social} = base + "social/":
// Twitter's OAuth and the few API calls the app makes (twitter/...), and the photo upload servers of
// VKontakte (vk/upload) and Odnoklassniki (ok/upload). Not the real services.
package com.priberio.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SocialHandler {
	private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	/** A Twitter user: their friends' ids and their tweets. */
	static final class TwitterUser {
		final long id;
		final String screenName;
		final long[] friends;
		final List<String> tweets = new ArrayList<String>();

		TwitterUser(long id, String screenName, long[] friends) {
			this.id = id;
			this.screenName = screenName;
			this.friends = friends;
		}
	}

	/** The services' data. */
	static final class Services {
		final Map<Long, TwitterUser> twitterUsers = new LinkedHashMap<Long, TwitterUser>();
		/** The Twitter user signed in on the device's browser, who authorizes the app; null: nobody. */
		TwitterUser browserUser;
		/** Request token -> {secret, callback, verifier, user id}. */
		final Map<String, String[]> requestTokens = new HashMap<String, String[]>();
		final Map<String, TwitterUser> accessTokens = new HashMap<String, TwitterUser>();
		final List<byte[]> photos = new ArrayList<byte[]>();
	}

	static void register(StubServer server) {
		server.route("POST", "social/twitter/oauth/request_token", SocialHandler::requestToken);
		server.route("GET", "social/twitter/oauth/authorize", SocialHandler::authorize);
		server.route("POST", "social/twitter/oauth/access_token", SocialHandler::accessToken);
		server.route("GET", "social/twitter/1.1/users/show.json", SocialHandler::showUser);
		server.route("GET", "social/twitter/1.1/friends/ids.json", SocialHandler::friendIds);
		server.route("POST", "social/twitter/1.1/statuses/update.json", SocialHandler::tweet);
		server.route("POST", "social/twitter/1.1/statuses/update_with_media.json", SocialHandler::tweet);
		server.route("POST", "social/twitter/1.1/friendships/create.json", SocialHandler::follow);
		server.route("POST", "social/vk/upload", SocialHandler::vkUpload);
		server.route("POST", "social/ok/upload", SocialHandler::okUpload);
	}

	/** The oauth_* values of the Authorization header, then those of the query or body. */
	private static String oauth(Call call, String name) throws UnsupportedEncodingException {
		// Only the named oauth_* value is read. The signature, nonce and timestamp are never
		// checked, so any request that carries a known token is accepted. Twitter rejects a
		// request whose OAuth signature does not match.
		String header = call.exchange.getRequestHeaders().getFirst("Authorization");
		Matcher m = OAUTH_PARAM.matcher(header == null ? "" : header);
		while (m.find())
			if (m.group(1).equals(name))
				return URLDecoder.decode(m.group(2), "UTF-8");
		return call.param(name);
	}

	private static void form(Call call, String body) throws IOException {
		call.send(200, "application/x-www-form-urlencoded", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void error(Call call, int status, String message) throws IOException {
		JSONObject error = new JSONObject();
		Call.put(error, "message", message);
		Call.put(error, "code", status == 404 ? 34 : 89);
		JSONObject json = new JSONObject();
		Call.put(json, "errors", new JSONArray().put(error));
		call.json(status, json);
	}

	private static void requestToken(Call call) throws IOException {
		String token = UUID.randomUUID().toString(), secret = UUID.randomUUID().toString();
		call.store.socialServices.requestTokens.put(token, new String[] { secret, oauth(call, "oauth_callback"), null, null });
		form(call, "oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
	}

	/** The authorization page: the browser's user authorizes the app, else the app is denied. */
	private static void authorize(Call call) throws IOException {
		String token = call.param("oauth_token");
		String[] request = call.store.socialServices.requestTokens.get(token);
		if (request == null) {
			error(call, 401, "Invalid request token");
			return;
		}
		// No login or consent page is shown here: the request is answered at once with a redirect,
		// approving whenever a browser user is set and denying otherwise. Twitter instead first
		// shows its authorization page and waits for the user's choice.
		TwitterUser user = call.store.socialServices.browserUser;
		String target = request[1] + "?oauth_token=" + token;
		if (user == null) {
			target = request[1] + "?denied=" + token;
		} else {
			request[2] = UUID.randomUUID().toString();
			request[3] = String.valueOf(user.id);
			target += "&oauth_verifier=" + request[2];
		}
		call.exchange.getResponseHeaders().set("Location", target);
		call.send(302, "text/html", new byte[0]);
	}

	private static void accessToken(Call call) throws IOException {
		String[] request = call.store.socialServices.requestTokens.get(oauth(call, "oauth_token"));
		String verifier = oauth(call, "oauth_verifier");
		if (request == null || request[2] == null || !request[2].equals(verifier)) {
			error(call, 401, "Invalid or expired token");
			return;
		}
		call.store.socialServices.requestTokens.remove(oauth(call, "oauth_token"));
		TwitterUser user = call.store.socialServices.twitterUsers.get(Long.parseLong(request[3]));
		String token = user.id + "-" + UUID.randomUUID().toString();
		call.store.socialServices.accessTokens.put(token, user);
		form(call, "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID() + "&user_id=" + user.id
				+ "&screen_name=" + user.screenName);
	}

	/** The user of the call's access token; else answers 401 and returns null. */
	private static TwitterUser requireUser(Call call) throws IOException {
		TwitterUser user = call.store.socialServices.accessTokens.get(oauth(call, "oauth_token"));
		if (user == null)
			error(call, 401, "Invalid or expired token");
		return user;
	}

	private static JSONObject userJson(Call call, TwitterUser user) {
		JSONObject json = new JSONObject();
		Call.put(json, "id", user.id);
		Call.put(json, "screen_name", user.screenName);
		Call.put(json, "name", user.screenName);
		Call.put(json, "description", "");
		Call.put(json, "profile_image_url", call.server.baseUrl() + "social/twitter/" + user.screenName + ".png");
		Call.put(json, "friends_count", user.friends.length);
		return json;
	}

	private static void showUser(Call call) throws IOException {
		if (requireUser(call) == null)
			return;
		TwitterUser user = call.store.socialServices.twitterUsers.get(call.paramLong("user_id", -1));
		if (user == null)
			error(call, 404, "User not found");
		else
			call.json(200, userJson(call, user));
	}

	private static void friendIds(Call call) throws Exception {
		TwitterUser user = requireUser(call);
		if (user == null)
			return;
		JSONObject json = new JSONObject();
		Call.put(json, "ids", new JSONArray(user.friends));
		Call.put(json, "next_cursor", 0);
		Call.put(json, "previous_cursor", 0);
		call.json(200, json);
	}

	private static void tweet(Call call) throws IOException {
		TwitterUser user = requireUser(call);
		if (user == null)
			return;
		byte[] media = call.files.get("media[]");
		String text = call.param("status") + (media == null ? "" : " [photo of " + media.length + " bytes]");
		user.tweets.add(text);
		JSONObject json = new JSONObject();
		// The tweet id is this user's tweet count, so tweets from two users can share an id,
		// unlike Twitter's ids, which are unique across the service.
		Call.put(json, "id", user.tweets.size());
		Call.put(json, "text", text);
		Call.put(json, "created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH).format(new Date()));
		Call.put(json, "user", userJson(call, user));
		call.json(200, json);
	}

	private static void follow(Call call) throws IOException {
		if (requireUser(call) == null)
			return;
		// This only looks the user up and returns them. No follow is recorded, and the caller's
		// friends list stays unchanged, unlike Twitter, where this call creates the friendship.
		for (TwitterUser user : call.store.socialServices.twitterUsers.values())
			if (user.screenName.equals(call.param("screen_name"))) {
				call.json(200, userJson(call, user));
				return;
			}
		error(call, 404, "User not found");
	}

	private static void vkUpload(Call call) throws IOException {
		byte[] photo = call.files.get("photo");
		if (photo == null) {
			call.json(400, new JSONObject());
			return;
		}
		call.store.socialServices.photos.add(photo);
		JSONObject json = new JSONObject();
		Call.put(json, "server", 1);
		Call.put(json, "photo", String.valueOf(call.store.socialServices.photos.size()));
		Call.put(json, "hash", Integer.toHexString(java.util.Arrays.hashCode(photo)));
		call.json(200, json);
	}

	private static void okUpload(Call call) throws IOException {
		byte[] photo = call.files.get("pic1");
		if (photo == null) {
			call.json(400, new JSONObject());
			return;
		}
		call.store.socialServices.photos.add(photo);
		String id = String.valueOf(call.store.socialServices.photos.size());
		JSONObject token = new JSONObject();
		Call.put(token, "token", "ok" + id);
		JSONObject photos = new JSONObject();
		Call.put(photos, id, token);
		call.json(200, Call.put(new JSONObject(), "photos", photos));
	}
}

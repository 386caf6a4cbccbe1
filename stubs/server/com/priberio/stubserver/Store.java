// The stand-in server: its in-memory data (users, tokens, files, ...) and their JSON as the app's parsers read it.
package com.priberio.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Store {
	/** Lifetime of an access token, in seconds. */
	static final long TOKEN_LIFETIME = 30L * 24 * 3600;

	static final class User {
		final long id;
		String username, firstName, lastName, email, password;
		String gender, birthDate, location, bio;
		boolean isPrivate;
		/** cdn path prefix of the profile picture, or null. */
		String picture;
		final Set<Long> following = new LinkedHashSet<Long>();
		final Set<String> deviceTokens = new LinkedHashSet<String>();
		final Map<String, String> settings = new LinkedHashMap<String, String>();

		User(long id) {
			this.id = id;
		}
	}

	static final class Token {
		final String access = UUID.randomUUID().toString();
		final String refresh = UUID.randomUUID().toString();
		/** 0 for a public (shared) token. */
		final long userId;
		final long expiresAt = System.currentTimeMillis() + TOKEN_LIFETIME * 1000;

		Token(long userId) {
			this.userId = userId;
		}
	}

	final Map<Long, User> users = new LinkedHashMap<Long, User>();
	final Map<String, Token> tokens = new HashMap<String, Token>();
	final Map<String, Token> refreshTokens = new HashMap<String, Token>();
	/** Files served under {cdn} and {stats}, by path below the host ("cdn/u/1/s.jpg"). */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** Device ids that reported a first use (stats/firstuse). */
	final Set<String> firstUses = new LinkedHashSet<String>();
	private long lastId;

	long nextId() {
		return ++lastId;
	}

	Token grant(long userId) {
		Token token = new Token(userId);
		tokens.put(token.access, token);
		refreshTokens.put(token.refresh, token);
		return token;
	}

	void revoke(Token token) {
		tokens.remove(token.access);
		refreshTokens.remove(token.refresh);
	}

	Token validToken(String access) {
		Token token = access == null ? null : tokens.get(access);
		return token != null && token.expiresAt > System.currentTimeMillis() ? token : null;
	}

	User byUsername(String username) {
		for (User u : users.values())
			if (u.username.equalsIgnoreCase(username))
				return u;
		return null;
	}

	User byEmail(String email) {
		for (User u : users.values())
			if (u.email.equalsIgnoreCase(email))
				return u;
		return null;
	}

	int followers(User user) {
		int n = 0;
		for (User u : users.values())
			if (u.following.contains(user.id))
				n++;
		return n;
	}

	/** Keeps a picture under {cdn} in the two sizes the thumbnails name; returns its path prefix. */
	String savePicture(String prefix, byte[] data) {
		files.put("cdn/" + prefix + "s.jpg", data);
		files.put("cdn/" + prefix + "l.jpg", data);
		return prefix;
	}

	/** {prefix, sizes, ext}: the parsers build prefix + size + "." + ext. */
	JSONObject thumbs(String base, String picture) {
		JSONObject json = new JSONObject();
		Call.put(json, "prefix", base + "cdn/" + picture);
		Call.put(json, "sizes", new JSONArray().put("s").put("l"));
		Call.put(json, "ext", "jpg");
		return json;
	}

	/** A user as seen by viewer (null = anonymous); base is the server's base URL. */
	JSONObject userJson(User u, User viewer, String base) {
		JSONObject json = new JSONObject();
		Call.put(json, "id", u.id);
		Call.put(json, "username", u.username);
		Call.put(json, "first_name", u.firstName);
		Call.put(json, "last_name", u.lastName);
		Call.put(json, "gender", u.gender);
		Call.put(json, "location", u.location);
		Call.put(json, "bio", u.bio);
		Call.put(json, "is_private", u.isPrivate);
		Call.put(json, "is_branded", false);
		Call.put(json, "is_verified", false);
		Call.put(json, "is_blocked", false);
		Call.put(json, "is_followed", viewer != null && viewer.following.contains(u.id) ? 1 : 0);
		Call.put(json, "is_following", viewer != null && u.following.contains(viewer.id));
		Call.put(json, "is_subscribed", false);
		Call.put(json, "num_posts", 0);
		Call.put(json, "sum_comments", 0);
		Call.put(json, "sum_loves", 0);
		Call.put(json, "sum_views", 0);
		Call.put(json, "followed_count", followers(u));
		Call.put(json, "following_count", u.following.size());
		if (u.picture != null)
			Call.put(json, "thumbnails", thumbs(base, u.picture));
		return json;
	}

	/** The signed-in user's own record (GET me, registration). */
	JSONObject meJson(User u, String base) {
		JSONObject json = userJson(u, null, base);
		Call.put(json, "email", u.email);
		Call.put(json, "birth_date", u.birthDate);
		Call.put(json, "is_super_admin", false);
		Call.put(json, "followed_channels_count", 0);
		Call.put(json, "unread_messages_count", 0);
		Call.put(json, "unread_notifications_count", 0);
		return json;
	}
}

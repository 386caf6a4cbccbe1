// The stand-in server: its in-memory data (users, tokens, files, ...) and their JSON as the app's parsers read it.
package com.priberio.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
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
		final Set<Long> favorites = new LinkedHashSet<Long>();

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

	static final class Post {
		final long id;
		final long ownerId;
		final long createdAt = System.currentTimeMillis();
		/** "photo", "video" or "repost" (then original is the reposted post's id). */
		String type, text;
		long original;
		int width, height;
		boolean loop;
		/** cdn path prefix of the media, or null for a repost. */
		String media;
		final Set<Long> lovers = new LinkedHashSet<Long>();
		final Set<Long> reposters = new LinkedHashSet<Long>();
		final List<Comment> comments = new ArrayList<Comment>();

		Post(long id, long ownerId) {
			this.id = id;
			this.ownerId = ownerId;
		}
	}

	static final class Comment {
		final long id, postId, ownerId;
		final String text;
		final long createdAt = System.currentTimeMillis();

		Comment(long id, long postId, long ownerId, String text) {
			this.id = id;
			this.postId = postId;
			this.ownerId = ownerId;
			this.text = text;
		}
	}

	/** What actor did to the recipient or to the recipient's post (action: love, comment, follow_user). */
	static final class Notification {
		final long id, recipient, actor, postId;
		final String action, text;
		boolean read;

		Notification(long id, long recipient, long actor, String action, long postId, String text) {
			this.id = id;
			this.recipient = recipient;
			this.actor = actor;
			this.action = action;
			this.postId = postId;
			this.text = text;
		}
	}

	static final class Conversation {
		final long id;
		final Set<Long> participants = new LinkedHashSet<Long>();
		final List<Message> messages = new ArrayList<Message>();
		/** Id of the last message each participant has read. */
		final Map<Long, Long> lastRead = new HashMap<Long, Long>();

		Conversation(long id) {
			this.id = id;
		}

		int unread(long userId) {
			Long last = lastRead.get(userId);
			int n = 0;
			for (Message m : messages)
				if (m.senderId != userId && (last == null || m.id > last))
					n++;
			return n;
		}
	}

	static final class Message {
		final long id, conversationId, senderId;
		final String text;
		final long createdAt = System.currentTimeMillis();

		Message(long id, long conversationId, long senderId, String text) {
			this.id = id;
			this.conversationId = conversationId;
			this.senderId = senderId;
			this.text = text;
		}
	}

	final Map<Long, User> users = new LinkedHashMap<Long, User>();
	final Map<String, Token> tokens = new HashMap<String, Token>();
	final Map<String, Token> refreshTokens = new HashMap<String, Token>();
	/** Files served under {cdn} and {stats}, by path below the host ("cdn/u/1/s.jpg"). */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final Map<Long, Post> posts = new LinkedHashMap<Long, Post>();
	final Map<Long, Notification> notifications = new LinkedHashMap<Long, Notification>();
	final Map<Long, Conversation> conversations = new LinkedHashMap<Long, Conversation>();
	final Map<String, PostHandler.Upload> uploads = new HashMap<String, PostHandler.Upload>();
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

	void notify(long recipient, User actor, String action, long postId, String text) {
		if (recipient != actor.id) {
			Notification n = new Notification(nextId(), recipient, actor.id, action, postId, text);
			notifications.put(n.id, n);
		}
	}

	int unreadNotifications(User user) {
		int n = 0;
		for (Notification note : notifications.values())
			if (note.recipient == user.id && !note.read)
				n++;
		return n;
	}

	int unreadMessages(User user) {
		int n = 0;
		for (Conversation c : conversations.values())
			if (c.participants.contains(user.id))
				n += c.unread(user.id);
		return n;
	}

	/** Newest first. */
	static <T> List<T> newestFirst(java.util.Collection<T> items) {
		List<T> list = new ArrayList<T>(items);
		java.util.Collections.reverse(list);
		return list;
	}

	static String date(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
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
		int numPosts = 0, loves = 0, comments = 0;
		for (Post p : posts.values())
			if (p.ownerId == u.id && p.media != null) {
				numPosts++;
				loves += p.lovers.size();
				comments += p.comments.size();
			}
		Call.put(json, "num_posts", numPosts);
		Call.put(json, "sum_comments", comments);
		Call.put(json, "sum_loves", loves);
		Call.put(json, "fav_medias_count", u.favorites.size());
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
		Call.put(json, "unread_messages_count", unreadMessages(u));
		Call.put(json, "unread_notifications_count", unreadNotifications(u));
		return json;
	}

	JSONObject postJson(Post p, User viewer, String base) {
		JSONObject json = new JSONObject();
		Call.put(json, "mbClass", "Post");
		Call.put(json, "id", p.id);
		Call.put(json, "type", p.type);
		Call.put(json, "text", p.text);
		Call.put(json, "width", p.width);
		Call.put(json, "height", p.height);
		Call.put(json, "is_loop", p.loop);
		Call.put(json, "is_live", false);
		Call.put(json, "is_loved", viewer != null && p.lovers.contains(viewer.id));
		Call.put(json, "is_favorited", viewer != null && viewer.favorites.contains(p.id));
		Call.put(json, "is_reposted", viewer != null && p.reposters.contains(viewer.id));
		Call.put(json, "repost_count", p.reposters.size());
		Call.put(json, "comment_count", p.comments.size());
		Call.put(json, "love_count", p.lovers.size());
		Call.put(json, "view_count", 0);
		Call.put(json, "created_at", date(p.createdAt));
		Call.put(json, "Owner", userJson(users.get(p.ownerId), viewer, base));
		if (p.media != null) {
			JSONObject assets = new JSONObject();
			JSONObject thumbs = thumbs(base, p.media);
			Call.put(assets, "image", base + "cdn/" + p.media + "l.jpg");
			if ("video".equals(p.type)) {
				Call.put(assets, "video", base + "cdn/" + p.media + "video.mp4");
				Call.put(assets, "video_low", base + "cdn/" + p.media + "video.mp4");
				Call.put(thumbs, "video_thumbs_count", 1);
			}
			Call.put(assets, "thumbs", thumbs);
			Call.put(json, "assets", assets);
		}
		Post original = posts.get(p.original);
		if (original != null)
			Call.put(json, "Original", postJson(original, viewer, base));
		return json;
	}

	JSONObject commentJson(Comment c, User viewer, String base) {
		JSONObject json = new JSONObject();
		Call.put(json, "id", c.id);
		Call.put(json, "text", c.text);
		Call.put(json, "created_at", date(c.createdAt));
		Call.put(json, "Owner", userJson(users.get(c.ownerId), viewer, base));
		return json;
	}

	JSONObject messageJson(Message m) {
		JSONObject json = new JSONObject();
		Call.put(json, "id", m.id);
		Call.put(json, "sender_id", m.senderId);
		Call.put(json, "conversation_id", m.conversationId);
		Call.put(json, "text", m.text);
		Call.put(json, "created_at", date(m.createdAt));
		return json;
	}
}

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
		/** A verified user may show what they share to all their followers. */
		boolean verified;
		/** cdn path prefix of the profile picture, or null. */
		String picture;
		final Set<Long> following = new LinkedHashSet<Long>();
		final Set<String> deviceTokens = new LinkedHashSet<String>();
		final Map<String, String> settings = new LinkedHashMap<String, String>();
		final Set<Long> favorites = new LinkedHashSet<Long>();
		/** Followed channels, cities and venues (subject ids). */
		final Set<Long> subjects = new LinkedHashSet<Long>();
		final Set<Long> blocked = new LinkedHashSet<Long>();
		/** Users whose new posts this user is told about. */
		final Set<Long> subscriptions = new LinkedHashSet<Long>();
		/** Users waiting for this (private) user to accept their follow request. */
		final Set<Long> followRequests = new LinkedHashSet<Long>();
		/** Linked social accounts: service id -> the user's id there. */
		final Map<String, String> social = new HashMap<String, String>();
		String cover;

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
		/** "photo", "video", "live" or "repost" (then original is the reposted post's id). */
		String type, text;
		long original, cityId, venueId;
		final Set<Long> channels = new LinkedHashSet<Long>();
		int width, height;
		boolean loop;
		/** Whether its live broadcast is on. */
		boolean live;
		/** A live post's pub-sub node (LiveHandler), and the users who watched it. */
		String node;
		final Set<Long> viewers = new LinkedHashSet<Long>();
		/** cdn path prefix of the media, or null for a repost. */
		String media;
		final Set<Long> lovers = new LinkedHashSet<Long>();
		final Set<Long> reposters = new LinkedHashSet<Long>();
		long views;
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

	/**
	 * What actor did to the recipient or to the recipient's post (action: love, comment, follow_user, ...);
	 * entityId names the post, or what a share_<type> shares (ids are unique across all kinds).
	 */
	static final class Notification {
		final long id, recipient, actor, entityId;
		final String action, text;
		boolean read;

		Notification(long id, long recipient, long actor, String action, long entityId, String text) {
			this.id = id;
			this.recipient = recipient;
			this.actor = actor;
			this.action = action;
			this.entityId = entityId;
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

	/** A channel, country, city or venue (kind); ids share one sequence with every other entity. */
	static final class Subject {
		final long id;
		final String kind, name;
		/** Channel category: id and "(r,g,b)" colour. */
		long categoryId;
		String color;
		/** City: its country's id. */
		long countryId;
		double lat, lng;
		/** Channel: its hashtag campaign's id (0 for none), the campaign's manager and its counters (num_views, ...). */
		long campaignId, campaignManager;
		final Map<String, Long> campaignStats = new LinkedHashMap<String, Long>();

		Subject(long id, String kind, String name) {
			this.id = id;
			this.kind = kind;
			this.name = name;
		}
	}

	final Map<Long, Subject> subjects = new LinkedHashMap<Long, Subject>();

	Store() {
		String[][] channels = { { "Travel", "(41,128,185)" }, { "Food", "(230,126,34)" }, { "Pets", "(39,174,96)" },
				{ "Art", "(142,68,173)" } };
		for (int i = 0; i < channels.length; i++) {
			Subject channel = subject("channel", channels[i][0], 0, 0);
			channel.categoryId = i + 1;
			channel.color = channels[i][1];
		}
		Subject country = subject("country", "United Kingdom", 54.0, -2.0);
		subject("city", "London", 51.5074, -0.1278).countryId = country.id;
		subject("city", "Manchester", 53.4808, -2.2426).countryId = country.id;
		// Venues the upload screen suggests near London.
		subject("venue", "Borough Market", 51.5055, -0.0910);
		subject("venue", "Tate Modern", 51.5076, -0.0994);
	}

	Subject subject(String kind, String name, double lat, double lng) {
		Subject s = new Subject(nextId(), kind, name);
		s.lat = lat;
		s.lng = lng;
		subjects.put(s.id, s);
		return s;
	}

	/** The subject of that id and kind, or null. */
	Subject subject(long id, String kind) {
		Subject s = subjects.get(id);
		return s != null && s.kind.equals(kind) ? s : null;
	}

	List<Subject> subjects(String kind) {
		List<Subject> list = new ArrayList<Subject>();
		for (Subject s : subjects.values())
			if (s.kind.equals(kind))
				list.add(s);
		return list;
	}

	/** Posts (newest first) in a channel, city or venue. */
	List<Post> postsIn(Subject s) {
		List<Post> list = new ArrayList<Post>();
		for (Post p : newestFirst(posts.values()))
			if (p.media != null && (p.channels.contains(s.id) || p.cityId == s.id || p.venueId == s.id))
				list.add(p);
		return list;
	}

	JSONObject subjectJson(Subject s, User viewer) {
		JSONObject json = new JSONObject();
		Call.put(json, "id", s.id);
		Call.put(json, "name", s.name);
		if (s.kind.equals("country"))
			return json;
		int followers = 0;
		for (User u : users.values())
			if (u.subjects.contains(s.id))
				followers++;
		Call.put(json, "is_followed", viewer != null && viewer.subjects.contains(s.id));
		Call.put(json, "followers_count", followers);
		Call.put(json, "posts_count", postsIn(s).size());
		if (s.kind.equals("channel")) {
			Call.put(json, "is_branded", false);
			JSONObject category = new JSONObject();
			Call.put(category, "id", s.categoryId);
			Call.put(category, "color_name", s.color);
			Call.put(json, "Category", category);
			if (s.campaignId != 0) {
				JSONObject campaign = new JSONObject();
				Call.put(campaign, "id", s.campaignId);
				Call.put(campaign, "name", "#" + s.name);
				Call.put(campaign, "is_manager", viewer != null && viewer.id == s.campaignManager);
				Call.put(json, "campaign", campaign);
			}
		} else {
			Call.put(json, "geo_lat", s.lat);
			Call.put(json, "geo_long", s.lng);
		}
		Subject country = subjects.get(s.countryId);
		if (country != null)
			Call.put(json, "Country", subjectJson(country, viewer));
		return json;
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
	final SocialHandler.Services socialServices = new SocialHandler.Services();
	/** Short link codes ({web}s/<code>) and the addresses they lead to. */
	final Map<String, String> shortLinks = new HashMap<String, String>();
	/** Device ids that reported a first use (stats/firstuse). */
	final Set<String> firstUses = new LinkedHashSet<String>();
	/** Events the install tracker's service counted (BackgroundHandler), oldest first. */
	final List<String> tracked = new ArrayList<String>();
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

	void notify(long recipient, User actor, String action, long entityId, String text) {
		if (recipient != actor.id) {
			Notification n = new Notification(nextId(), recipient, actor.id, action, entityId, text);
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

	/** A "#name" in the post's text puts it in the channel of that name. */
	void tagChannels(Post post) {
		for (Subject channel : subjects("channel"))
			if (post.text != null && post.text.toLowerCase().contains("#" + channel.name.toLowerCase()))
				post.channels.add(channel.id);
	}

	/** The post's width and height are those of its picture (0 when it can't be read). */
	void measure(Post post, byte[] image) {
		try {
			java.awt.image.BufferedImage picture = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(image));
			post.width = picture == null ? 0 : picture.getWidth();
			post.height = picture == null ? 0 : picture.getHeight();
		} catch (java.io.IOException e) {
			post.width = post.height = 0;
		}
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
		Call.put(json, "is_verified", u.verified);
		// 1 following, 2 follow request pending, 0 neither.
		Call.put(json, "is_followed", viewer == null ? 0
				: viewer.following.contains(u.id) ? 1 : u.followRequests.contains(viewer.id) ? 2 : 0);
		Call.put(json, "is_following", viewer != null && u.following.contains(viewer.id));
		Call.put(json, "is_subscribed", viewer != null && viewer.subscriptions.contains(u.id));
		long numPosts = 0, loves = 0, comments = 0, views = 0;
		for (Post p : posts.values())
			if (p.ownerId == u.id && p.media != null) {
				numPosts++;
				loves += p.lovers.size();
				comments += p.comments.size();
				views += p.views;
			}
		Call.put(json, "num_posts", numPosts);
		Call.put(json, "sum_comments", comments);
		Call.put(json, "sum_loves", loves);
		Call.put(json, "fav_medias_count", u.favorites.size());
		Call.put(json, "sum_views", views);
		Call.put(json, "followed_count", followers(u));
		Call.put(json, "following_count", u.following.size());
		if (u.picture != null)
			Call.put(json, "thumbnails", thumbs(base, u.picture));
		if (u.cover != null)
			Call.put(json, "user_cover", base + "cdn/" + u.cover);
		Call.put(json, "is_blocked", viewer != null && viewer.blocked.contains(u.id));
		return json;
	}

	/** The signed-in user's own record (GET me, registration). */
	JSONObject meJson(User u, String base) {
		JSONObject json = userJson(u, null, base);
		Call.put(json, "email", u.email);
		Call.put(json, "birth_date", u.birthDate);
		Call.put(json, "is_super_admin", false);
		int channels = 0;
		for (Long id : u.subjects)
			if (subject(id, "channel") != null)
				channels++;
		Call.put(json, "followed_channels_count", channels);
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
		Call.put(json, "is_live", p.live);
		if (p.node != null)
			LiveHandler.keys(json, p, base);
		Call.put(json, "is_loved", viewer != null && p.lovers.contains(viewer.id));
		Call.put(json, "is_favorited", viewer != null && viewer.favorites.contains(p.id));
		Call.put(json, "is_reposted", viewer != null && p.reposters.contains(viewer.id));
		Call.put(json, "repost_count", p.reposters.size());
		Call.put(json, "comment_count", p.comments.size());
		Call.put(json, "love_count", p.lovers.size());
		Call.put(json, "view_count", p.views);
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
		Subject city = subjects.get(p.cityId);
		if (city != null) {
			Call.put(json, "City", subjectJson(city, viewer));
			Call.put(json, "Country", subjectJson(subjects.get(city.countryId), viewer));
		}
		if (subjects.containsKey(p.venueId))
			Call.put(json, "Venue", subjectJson(subjects.get(p.venueId), viewer));
		JSONArray channels = new JSONArray();
		for (Long id : p.channels)
			channels.put(subjectJson(subjects.get(id), viewer));
		Call.put(json, "Channels", channels);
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

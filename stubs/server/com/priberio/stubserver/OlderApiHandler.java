// The stand-in server: the older version's API ({api}v1/..., request.APIConstants) and the media files
// it names by id ({cdn}media/..., {cdn}users/...), from the same Store as the main API. Its answers are
// {success, payload, ...} with HTTP 200 also on failure, as the older parsers read them; a request's
// session is its moblliSession parameter, a token of the Store.
package com.priberio.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class OlderApiHandler {
	static final String V1 = "api/v1/";

	static void register(StubServer server) {
		// Sign-in and registration
		server.route("POST", V1 + "signin", OlderApiHandler::signin);
		server.route("POST", V1 + "users", OlderApiHandler::register);
		server.route("GET", V1 + "location", OlderApiHandler::location);
		// Lists of media and single media
		server.route("GET", V1 + "users/{id}/live", OlderApiHandler::live);
		server.route("GET", V1 + "users/{id}/nearbyMedia", OlderApiHandler::nearby);
		server.route("GET", V1 + "media/{id}", OlderApiHandler::media);
		// Feeds, popular and suggestions
		server.route("GET", V1 + "users/{id}/feed", OlderApiHandler::feed);
		server.route("GET", V1 + "users/{id}/feedByUsers", OlderApiHandler::feedByUsers);
		server.route("GET", V1 + "popular/media", OlderApiHandler::popular);
		server.route("GET", V1 + "featured/media", OlderApiHandler::featured);
		server.route("GET", V1 + "popular/users", OlderApiHandler::popularUsers);
		server.route("GET", V1 + "users/{id}/suggestions", OlderApiHandler::suggestions);
		server.route("POST", V1 + "users/{id}/multipleFollowings", OlderApiHandler::followMany);
		// Channels, places and users: pages, followers and follows
		server.route("GET", V1 + "channels/{id}", OlderApiHandler::subject);
		server.route("GET", V1 + "places/{id}", OlderApiHandler::subject);
		server.route("GET", V1 + "(?:channels|places)/{id}/media", call -> okPage(call, call.store.postsIn(subject(call.store, call.argId(0))), viewer(call)));
		server.route("GET", V1 + "(?:channels|places)/{id}/nearbyMedia", call -> okPage(call, near(call, call.store.postsIn(subject(call.store, call.argId(0)))), viewer(call)));
		server.route("GET", V1 + "places/{id}/aroundHere", OlderApiHandler::aroundHere);
		server.route("GET", V1 + "users/{id}", OlderApiHandler::user);
		server.route("GET", V1 + "users/{id}/media", OlderApiHandler::userMedia);
		server.route("GET", V1 + "users/{id}/favorites", OlderApiHandler::favorites);
		server.route("GET", V1 + "users/{id}/followers", call -> users(call, true));
		server.route("GET", V1 + "users/{id}/followedUsers", call -> users(call, false));
		server.route("POST", V1 + "users/{id}/followedUsers", OlderApiHandler::followUser);
		server.route("DELETE", V1 + "users/{id}/followedUsers/{id}", OlderApiHandler::unfollowUser);
		server.route("GET", V1 + "users/{id}/followedChannels", OlderApiHandler::followedChannels);
		server.route("POST", V1 + "users/{id}/followedChannels", OlderApiHandler::followChannel);
		server.route("PUT", V1 + "users/{id}/followedChannels", OlderApiHandler::orderChannels);
		server.route("DELETE", V1 + "users/{id}/followedChannels/{id}", OlderApiHandler::unfollowChannel);
		// Search and notifications
		server.route("GET", V1 + "search", OlderApiHandler::search);
		server.route("GET", V1 + "users/{id}/notifications", OlderApiHandler::notifications);
		server.route("PUT", V1 + "users/{id}/notifications/{id}", OlderApiHandler::notificationViewed);
		// Dashboard and the first run's report
		server.route("GET", V1 + "users/{id}/dashboard", OlderApiHandler::dashboard);
		server.route("POST", V1 + "installs", OlderApiHandler::install);
		// Media files by id
		server.route("GET", "cdn/media/(\\d+)(_thumb|_square)?\\.(\\w+)", OlderApiHandler::mediaFile);
		server.route("GET", "cdn/users/(\\d+)_thumb\\.jpg", OlderApiHandler::userThumb);
	}

	// ---- envelope and session

	static void ok(Call call, Object payload) throws IOException {
		call.json(200, Call.envelope(true, payload));
	}

	/** A failure as the older parsers read it: success false and payload {userInfo, code}, with HTTP 200. */
	static void fail(Call call, String userInfo, int code) throws IOException {
		JSONObject payload = new JSONObject();
		Call.put(payload, "userInfo", userInfo);
		Call.put(payload, "code", code);
		call.json(200, Call.envelope(false, payload));
	}

	/** The user of the request's session, or null (no session, a guest's or an ended one). */
	static Store.User viewer(Call call) {
		Store.Token token = call.store.validToken(call.param("moblliSession"));
		return token == null ? null : call.store.users.get(token.userId);
	}

	/** The user of the request's session, who must be the user {id} of its path; else a 401 failure and null. */
	static Store.User me(Call call) throws IOException {
		Store.User viewer = viewer(call);
		if (viewer == null || viewer.id != call.argId(0)) {
			fail(call, "Please sign in", 401);
			return null;
		}
		return viewer;
	}

	/** One page (page from 1, max_per_page items) of media as {success, payload, numResults}. */
	static void okPage(Call call, List<Store.Post> newestFirst, Store.User viewer) throws IOException {
		okPage(call, newestFirst, p -> mediaJson(call.store, p, viewer));
	}

	static <T> void okPage(Call call, List<T> items, java.util.function.Function<T, JSONObject> toJson) throws IOException {
		int perPage = (int) call.paramLong("max_per_page", 21);
		int from = (int) Math.max(0, (call.paramLong("page", 1) - 1) * perPage);
		JSONArray page = new JSONArray();
		for (int i = from; i < items.size() && i < from + perPage; i++)
			page.put(toJson.apply(items.get(i)));
		JSONObject json = Call.envelope(true, page);
		Call.put(json, "numResults", items.size());
		call.json(200, json);
	}

	// ---- JSON as the older parsers read it

	static JSONObject userJson(Store store, Store.User u) {
		JSONObject json = new JSONObject();
		Call.put(json, "id", u.id);
		Call.put(json, "username", u.username);
		Call.put(json, "first_name", u.firstName == null ? "" : u.firstName);
		Call.put(json, "last_name", u.lastName == null ? "" : u.lastName);
		Call.put(json, "email_address", u.email);
		return json;
	}

	/** A user in a list: {User, follow_count, media_count, is_followed}. */
	static JSONObject userItem(Store store, Store.User u, Store.User viewer) {
		JSONObject json = new JSONObject();
		Call.put(json, "User", userJson(store, u));
		Call.put(json, "follow_count", store.followers(u));
		Call.put(json, "media_count", FeedHandler.postsOf(store, u.id).size());
		Call.put(json, "is_followed", viewer != null && viewer.following.contains(u.id));
		return json;
	}

	/** A channel (channel_type 0, its category's colour) or a city or venue (channel_type 3, its position). */
	static JSONObject channelJson(Store.Subject s) {
		JSONObject json = new JSONObject();
		Call.put(json, "id", s.id);
		Call.put(json, "name", s.name);
		JSONObject category = new JSONObject();
		if (s.kind.equals("channel")) {
			Call.put(json, "channel_type", "0");
			String[] rgb = s.color.replaceAll("[()\\s]", "").split(",");
			Call.put(category, "colorr", Integer.parseInt(rgb[0]));
			Call.put(category, "colorg", Integer.parseInt(rgb[1]));
			Call.put(category, "colorb", Integer.parseInt(rgb[2]));
		} else {
			Call.put(json, "channel_type", "3");
			Call.put(json, "geo_lat", s.lat);
			Call.put(json, "geo_long", s.lng);
		}
		Call.put(json, "Category", category);
		return json;
	}

	/** A place as the older lists read it: {id, name, geo_lat, geo_long, media_count}. */
	static JSONObject placeJson(Store store, Store.Subject s) {
		JSONObject json = new JSONObject();
		Call.put(json, "id", s.id);
		Call.put(json, "name", s.name);
		Call.put(json, "geo_lat", s.lat);
		Call.put(json, "geo_long", s.lng);
		Call.put(json, "media_count", store.postsIn(s).size());
		return json;
	}

	static JSONObject mediaJson(Store store, Store.Post p, Store.User viewer) {
		JSONObject json = new JSONObject();
		Store.User owner = store.users.get(p.ownerId);
		Call.put(json, "id", p.id);
		Call.put(json, "user_profile_id", p.ownerId);
		Call.put(json, "Owner", Call.put(new JSONObject(), "User", userJson(store, owner)));
		Store.Post original = store.posts.get(p.original);
		if ("repost".equals(p.type) && original != null) {
			Call.put(json, "media_type_id", "6");
			Call.put(json, "repost_from_id", original.id);
			Call.put(json, "Original", mediaJson(store, original, viewer));
			return json;
		}
		Call.put(json, "media_type_id", "video".equals(p.type) ? "2" : "1");
		Call.put(json, "extension", "video".equals(p.type) ? "mp4" : "jpg");
		Call.put(json, "text", p.text);
		Call.put(json, "created_at", Store.date(p.createdAt));
		Call.put(json, "num_comments", p.comments.size());
		int favorites = 0;
		for (Store.User u : store.users.values())
			if (u.favorites.contains(p.id))
				favorites++;
		Call.put(json, "num_favorites", favorites);
		Call.put(json, "num_likes", p.lovers.size());
		Call.put(json, "view_count", p.views);
		Call.put(json, "isLoved", viewer != null && p.lovers.contains(viewer.id) ? 1 : 0);
		Call.put(json, "isFavorite", viewer != null && viewer.favorites.contains(p.id) ? 1 : 0);
		Store.Subject city = store.subjects.get(p.cityId);
		Call.put(json, "geo_lat", String.valueOf(city == null ? 0 : city.lat));
		Call.put(json, "geo_long", String.valueOf(city == null ? 0 : city.lng));
		if (city != null) {
			JSONObject cityJson = new JSONObject();
			Call.put(cityJson, "name", city.name);
			Store.Subject country = store.subjects.get(city.countryId);
			if (country != null)
				Call.put(cityJson, "Country", Call.put(new JSONObject(), "name", country.name));
			Call.put(json, "City", cityJson);
		}
		JSONArray channels = new JSONArray();
		for (Long id : p.channels)
			channels.put(channelJson(store.subjects.get(id)));
		Call.put(json, "Channels", channels);
		return json;
	}

	// ---- sign-in

	/** signin[username] (or e-mail) and signin[password]; or signin[fb_id] of a linked Facebook account (social service 1). */
	private static void signin(Call call) throws IOException {
		Store.User user;
		String fbId = call.param("signin[fb_id]");
		if (fbId != null) {
			user = null;
			for (Store.User u : call.store.users.values())
				if (fbId.equals(u.social.get("1")))
					user = u;
			String email = call.param("signin[email_address]");
			if (user == null && email != null && call.store.byEmail(email) != null) {
				fail(call, "An account with this e-mail already exists", 409);
				return;
			}
		} else {
			String name = call.param("signin[username]");
			user = name == null ? null : call.store.byUsername(name);
			if (user == null && name != null)
				user = call.store.byEmail(name);
			if (user != null && (user.password == null || !user.password.equals(call.param("signin[password]"))))
				user = null;
		}
		if (user == null) {
			fail(call, fbId != null ? "No account is linked to this Facebook account" : "Wrong username or password", 403);
			return;
		}
		JSONObject json = Call.envelope(true, userJson(call.store, user));
		Call.put(json, "session_id", call.store.grant(user.id).access);
		call.json(200, json);
	}

	/**
	 * sf_guard_user[...] (username, email_address, password and its confirmation, first and last name,
	 * [UserProfile][birth_date] and [location]) and the picture [UserProfile][file]: with validate_only a
	 * check that answers the first error as userInfo; else the new user, signed in (session_id), or the
	 * errors as a userInfo list.
	 */
	private static void register(Call call) throws IOException {
		Store store = call.store;
		String username = call.param("sf_guard_user[username]"), password = call.param("sf_guard_user[password]");
		List<String> errors = new ArrayList<String>();
		String error = UtilsHandler.usernameError(store, username, null);
		if (error != null)
			errors.add(error);
		error = AuthHandler.emailError(store, call.param("sf_guard_user[email_address]"), null);
		if (error != null)
			errors.add(error);
		if (password == null || password.length() < 6)
			errors.add("The password must have at least 6 characters");
		else if (!password.equals(call.param("sf_guard_user[password_confirmation]")))
			errors.add("The passwords don't match");
		if (!errors.isEmpty()) {
			JSONObject payload = new JSONObject();
			Call.put(payload, "userInfo", call.param("validate_only") != null ? errors.get(0) : new JSONArray(errors));
			Call.put(payload, "code", 400);
			call.json(200, Call.envelope(false, payload));
			return;
		}
		if (call.param("validate_only") != null) {
			ok(call, new JSONObject());
			return;
		}
		Store.User user = new Store.User(store.nextId());
		user.username = username;
		user.email = call.param("sf_guard_user[email_address]");
		user.password = password;
		user.firstName = call.param("sf_guard_user[first_name]");
		user.lastName = call.param("sf_guard_user[last_name]");
		user.birthDate = call.param("sf_guard_user[UserProfile][birth_date]");
		user.location = call.param("sf_guard_user[UserProfile][location]");
		byte[] picture = call.files.get("sf_guard_user[UserProfile][file]");
		if (picture != null)
			user.picture = store.savePicture("u/" + user.id + "/", picture);
		MeHandler.defaultSettings(user);
		store.users.put(user.id, user);
		JSONObject json = Call.envelope(true, userJson(store, user));
		Call.put(json, "session_id", store.grant(user.id).access);
		call.json(200, json);
	}

	/** lat, long: "city, country" of the nearest city within 50 km. */
	private static void location(Call call) throws IOException {
		Store.Subject city = nearestCity(call.store, Double.parseDouble(call.param("lat")), Double.parseDouble(call.param("long")));
		if (city == null)
			fail(call, "No place is known there", 404);
		else
			ok(call, Call.put(new JSONObject(), "location", city.name + ", " + call.store.subjects.get(city.countryId).name));
	}

	static Store.Subject nearestCity(Store store, double lat, double lng) {
		Store.Subject nearest = null;
		for (Store.Subject city : store.subjects("city"))
			if (kilometres(lat, lng, city.lat, city.lng) <= 50
					&& (nearest == null || kilometres(lat, lng, city.lat, city.lng) < kilometres(lat, lng, nearest.lat, nearest.lng)))
				nearest = city;
		return nearest;
	}

	// ---- lists of media

	/** Posts with media, newest first, of users whose accounts are public. */
	static List<Store.Post> publicPosts(Store store) {
		List<Store.Post> list = new ArrayList<Store.Post>();
		for (Store.Post p : Store.newestFirst(store.posts.values()))
			if (p.media != null && !store.users.get(p.ownerId).isPrivate)
				list.add(p);
		return list;
	}

	/** What is being posted now: the newest public posts. */
	private static void live(Call call) throws IOException {
		okPage(call, publicPosts(call.store), viewer(call));
	}

	/** The public posts from a city within 50 km of geo_lat, geo_long. */
	private static void nearby(Call call) throws IOException {
		okPage(call, near(call, publicPosts(call.store)), viewer(call));
	}

	/** Those of posts from a city within 50 km of geo_lat, geo_long. */
	static List<Store.Post> near(Call call, List<Store.Post> posts) {
		double lat = Double.parseDouble(call.param("geo_lat"));
		double lng = Double.parseDouble(call.param("geo_long"));
		List<Store.Post> list = new ArrayList<Store.Post>();
		for (Store.Post p : posts) {
			Store.Subject city = call.store.subjects.get(p.cityId);
			if (city != null && kilometres(lat, lng, city.lat, city.lng) <= 50)
				list.add(p);
		}
		return list;
	}

	/** The user's own posts and reposts, those of the users they follow, and the posts in the channels they follow. */
	private static void feed(Call call) throws IOException {
		Store.User me = me(call);
		if (me == null)
			return;
		List<Store.Post> list = new ArrayList<Store.Post>();
		for (Store.Post p : Store.newestFirst(call.store.posts.values()))
			if (p.ownerId == me.id || me.following.contains(p.ownerId) || p.media != null && !java.util.Collections.disjoint(p.channels, me.subjects))
				list.add(p);
		okPage(call, list, me);
	}

	/** The posts and reposts of the users the user follows. */
	private static void feedByUsers(Call call) throws IOException {
		Store.User me = me(call);
		if (me == null)
			return;
		List<Store.Post> list = new ArrayList<Store.Post>();
		for (Store.Post p : Store.newestFirst(call.store.posts.values()))
			if (me.following.contains(p.ownerId))
				list.add(p);
		okPage(call, list, me);
	}

	/** The public posts, the most loved first. */
	private static void popular(Call call) throws IOException {
		List<Store.Post> list = publicPosts(call.store);
		list.sort((a, b) -> b.lovers.size() - a.lovers.size());
		okPage(call, list, viewer(call));
	}

	/** The public posts of verified users. */
	private static void featured(Call call) throws IOException {
		List<Store.Post> list = new ArrayList<Store.Post>();
		for (Store.Post p : publicPosts(call.store))
			if (call.store.users.get(p.ownerId).verified)
				list.add(p);
		okPage(call, list, viewer(call));
	}

	/** Public users, the most followed first. */
	private static void popularUsers(Call call) throws IOException {
		List<Store.User> list = new ArrayList<Store.User>();
		for (Store.User u : call.store.users.values())
			if (!u.isPrivate)
				list.add(u);
		list.sort((a, b) -> call.store.followers(b) - call.store.followers(a));
		okPage(call, list, u -> userItem(call.store, u, viewer(call)));
	}

	/** {Users, Channels}: the users (the most followed first) and channels the user doesn't follow yet. */
	private static void suggestions(Call call) throws IOException {
		Store.User me = me(call);
		if (me == null)
			return;
		List<Store.User> users = new ArrayList<Store.User>();
		for (Store.User u : call.store.users.values())
			if (u != me && !me.following.contains(u.id) && !u.isPrivate)
				users.add(u);
		users.sort((a, b) -> call.store.followers(b) - call.store.followers(a));
		JSONArray userItems = new JSONArray(), channels = new JSONArray();
		for (Store.User u : users)
			userItems.put(userItem(call.store, u, me));
		for (Store.Subject channel : call.store.subjects("channel"))
			if (!me.subjects.contains(channel.id))
				channels.put(channelJson(channel));
		JSONObject payload = new JSONObject();
		Call.put(payload, "Users", userItems);
		Call.put(payload, "Channels", channels);
		ok(call, payload);
	}

	/** Users[] and Channels[]: the user follows them all. */
	private static void followMany(Call call) throws IOException {
		Store.User me = me(call);
		if (me == null)
			return;
		for (String id : call.params("Users"))
			follow(call.store, me, call.store.users.get(Long.parseLong(id)));
		for (String id : call.params("Channels"))
			if (call.store.subject(Long.parseLong(id), "channel") != null)
				me.subjects.add(Long.parseLong(id));
		ok(call, new JSONObject());
	}

	/** me follows user (a private user gets a follow request), who is told of it. */
	static void follow(Store store, Store.User me, Store.User user) {
		if (user == null || user == me || user.blocked.contains(me.id) || me.following.contains(user.id))
			return;
		if (user.isPrivate) {
			if (user.followRequests.add(me.id))
				store.notify(user.id, me, "follow_request", 0, null);
		} else if (me.following.add(user.id))
			store.notify(user.id, me, "follow_user", 0, null);
	}

	static double kilometres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	private static void media(Call call) throws IOException {
		Store.Post post = call.store.posts.get(call.argId(0));
		if (post == null)
			fail(call, "No such media", 404);
		else
			ok(call, mediaJson(call.store, post, viewer(call)));
	}

	// ---- channels, places and users

	/** A channel, city or venue (no country), else null. */
	static Store.Subject subject(Store store, long id) {
		Store.Subject s = store.subjects.get(id);
		return s == null || s.kind.equals("country") ? null : s;
	}

	/** A channel, city or venue with its counts and whether the viewer follows it (isFollowed 1). */
	private static void subject(Call call) throws IOException {
		Store.Subject s = subject(call.store, call.argId(0));
		if (s == null) {
			fail(call, "No such channel", 404);
			return;
		}
		JSONObject counts = call.store.subjectJson(s, viewer(call)), json = channelJson(s);
		Call.put(json, "media_count", counts.opt("posts_count"));
		Call.put(json, "follow_count", counts.opt("followers_count"));
		Call.put(json, "isFollowed", counts.optBoolean("is_followed") ? 1 : 0);
		ok(call, json);
	}

	/** The other cities and venues within 50 km of the place, the nearest first, with their distance in metres. */
	private static void aroundHere(Call call) throws IOException {
		Store.Subject place = subject(call.store, call.argId(0));
		if (place == null) {
			fail(call, "No such place", 404);
			return;
		}
		List<Store.Subject> list = new ArrayList<Store.Subject>();
		for (Store.Subject s : call.store.subjects.values())
			if (s != place && !s.kind.equals("channel") && !s.kind.equals("country") && kilometres(place.lat, place.lng, s.lat, s.lng) <= 50)
				list.add(s);
		list.sort((a, b) -> Double.compare(kilometres(place.lat, place.lng, a.lat, a.lng), kilometres(place.lat, place.lng, b.lat, b.lng)));
		okPage(call, list, s -> Call.put(placeJson(call.store, s), "distance", (int) (1000 * kilometres(place.lat, place.lng, s.lat, s.lng))));
	}

	/** The user, with follow_count, media_count, is_followed and is_verified. */
	private static void user(Call call) throws IOException {
		Store.User user = call.store.users.get(call.argId(0));
		if (user == null) {
			fail(call, "No such user", 404);
			return;
		}
		JSONObject json = userJson(call.store, user), item = userItem(call.store, user, viewer(call));
		for (String key : new String[] { "follow_count", "media_count", "is_followed" })
			Call.put(json, key, item.opt(key));
		Call.put(json, "is_verified", user.verified);
		ok(call, json);
	}

	/** A user's posts and reposts; a private user's for their followers only. */
	private static void userMedia(Call call) throws IOException {
		Store.User user = call.store.users.get(call.argId(0)), viewer = viewer(call);
		if (user == null || user.isPrivate && (viewer == null || viewer != user && !viewer.following.contains(user.id)))
			fail(call, user == null ? "No such user" : "This account is private", 403);
		else
			okPage(call, FeedHandler.postsOf(call.store, user.id), viewer);
	}

	/** The signed-in user's favorites, the newest first. */
	private static void favorites(Call call) throws IOException {
		Store.User me = me(call);
		if (me == null)
			return;
		List<Store.Post> list = new ArrayList<Store.Post>();
		for (Long id : Store.newestFirst(me.favorites))
			list.add(call.store.posts.get(id));
		okPage(call, list, me);
	}

	/** The users who follow the user, or those the user follows. */
	private static void users(Call call, boolean followers) throws IOException {
		Store.User user = call.store.users.get(call.argId(0));
		if (user == null) {
			fail(call, "No such user", 404);
			return;
		}
		List<Store.User> list = new ArrayList<Store.User>();
		for (Store.User u : call.store.users.values())
			if (followers ? u.following.contains(user.id) : user.following.contains(u.id))
				list.add(u);
		okPage(call, list, u -> userItem(call.store, u, viewer(call)));
	}

	/** user_followed_id: the signed-in user follows that user. */
	private static void followUser(Call call) throws IOException {
		Store.User me = me(call);
		if (me == null)
			return;
		Store.User user = call.store.users.get(call.paramLong("user_followed_id", -1));
		if (user == null || user == me)
			fail(call, user == null ? "No such user" : "You can't follow yourself", 400);
		else {
			follow(call.store, me, user);
			ok(call, new JSONObject());
		}
	}

	private static void unfollowUser(Call call) throws IOException {
		Store.User me = me(call);
		if (me != null && !me.following.remove(call.argId(1)))
			fail(call, "You don't follow this user", 404);
		else if (me != null)
			ok(call, new JSONObject());
	}

	/** The channels and places the user follows, in the user's order. */
	private static void followedChannels(Call call) throws IOException {
		Store.User user = call.store.users.get(call.argId(0));
		if (user == null) {
			fail(call, "No such user", 404);
			return;
		}
		List<Store.Subject> list = new ArrayList<Store.Subject>();
		for (Long id : user.subjects)
			list.add(call.store.subjects.get(id));
		okPage(call, list, OlderApiHandler::channelJson);
	}

	/** channel_followed_id: the signed-in user follows that channel or place. */
	private static void followChannel(Call call) throws IOException {
		Store.User me = me(call);
		if (me == null)
			return;
		Store.Subject s = subject(call.store, call.paramLong("channel_followed_id", -1));
		if (s == null)
			fail(call, "No such channel", 404);
		else {
			me.subjects.add(s.id);
			ok(call, new JSONObject());
		}
	}

	/** Channels[]: the followed channels in this order (those not named keep theirs, after them). */
	private static void orderChannels(Call call) throws IOException {
		Store.User me = me(call);
		if (me == null)
			return;
		List<Long> before = new ArrayList<Long>(me.subjects);
		me.subjects.clear();
		for (String id : call.params("Channels"))
			if (before.contains(Long.parseLong(id)))
				me.subjects.add(Long.parseLong(id));
		me.subjects.addAll(before);
		ok(call, new JSONObject());
	}

	private static void unfollowChannel(Call call) throws IOException {
		Store.User me = me(call);
		if (me != null && !me.subjects.remove(call.argId(1)))
			fail(call, "You don't follow this channel", 404);
		else if (me != null)
			ok(call, new JSONObject());
	}

	// ---- search and notifications

	/** q in entity users (name), channels and places (name) or media (text). */
	private static void search(Call call) throws IOException {
		String entity = String.valueOf(call.param("entity")), q = String.valueOf(call.param("q")).toLowerCase();
		Store store = call.store;
		if (entity.equals("users")) {
			List<Store.User> list = new ArrayList<Store.User>();
			for (Store.User u : store.users.values())
				if ((u.username + " " + u.firstName + " " + u.lastName).toLowerCase().contains(q))
					list.add(u);
			okPage(call, list, u -> userItem(store, u, viewer(call)));
		} else if (entity.equals("media")) {
			List<Store.Post> list = new ArrayList<Store.Post>();
			for (Store.Post p : publicPosts(store))
				if (p.text != null && p.text.toLowerCase().contains(q))
					list.add(p);
			okPage(call, list, viewer(call));
		} else {
			List<Store.Subject> list = new ArrayList<Store.Subject>();
			for (Store.Subject s : store.subjects.values())
				if (s.kind.equals("channel") == entity.equals("channels") && !s.kind.equals("country") && s.name.toLowerCase().contains(q))
					list.add(s);
			okPage(call, list, s -> entity.equals("channels") ? channelJson(s) : placeJson(store, s));
		}
	}

	/**
	 * The user's notifications, the newest first: {id, action_type, entity_type (media, user or
	 * channel), entity_id, actors, value (what happened, in words), status (1 unread)}; once listed,
	 * they are viewed.
	 */
	private static void notifications(Call call) throws IOException {
		Store.User me = me(call);
		if (me == null)
			return;
		List<Store.Notification> list = new ArrayList<Store.Notification>();
		for (Store.Notification n : Store.newestFirst(call.store.notifications.values()))
			if (n.recipient == me.id)
				list.add(n);
		okPage(call, list, n -> {
			Store.User actor = call.store.users.get(n.actor);
			JSONObject json = new JSONObject();
			Call.put(json, "id", n.id);
			Call.put(json, "action_type", n.action);
			Call.put(json, "entity_type", call.store.posts.containsKey(n.entityId) ? "media"
					: subject(call.store, n.entityId) != null ? "channel" : "user");
			Call.put(json, "entity_id", n.entityId);
			Call.put(json, "actors", new JSONArray().put(userJson(call.store, actor)));
			Call.put(json, "value", actor.username + " " + WHAT.getOrDefault(n.action, n.action.replace('_', ' '))
					+ (n.text == null ? "" : ": " + n.text));
			Call.put(json, "status", n.read ? "0" : "1");
			n.read = true;
			return json;
		});
	}

	/** What a notification's actor did, by its action. */
	private static final java.util.Map<String, String> WHAT = new java.util.HashMap<String, String>();
	static {
		WHAT.put("love", "loves your media");
		WHAT.put("comment", "commented on your media");
		WHAT.put("follow_user", "is watching you");
		WHAT.put("follow_request", "asks to watch you");
		WHAT.put("create_post", "posted");
		WHAT.put("create_post_repost", "reposted your media");
	}

	private static void notificationViewed(Call call) throws IOException {
		Store.User me = me(call);
		if (me == null)
			return;
		Store.Notification n = call.store.notifications.get(call.argId(1));
		if (n == null || n.recipient != me.id)
			fail(call, "No such notification", 404);
		else {
			n.read = true;
			ok(call, new JSONObject());
		}
	}

	// ---- dashboard

	/**
	 * The signed-in user's counts and the newest post of their feed and of live; a guest gets the live
	 * item and, when it has no session yet, a guest session.
	 */
	private static void dashboard(Call call) throws IOException {
		Store.User viewer = viewer(call);
		List<Store.Post> live = publicPosts(call.store);
		JSONObject payload = new JSONObject();
		Call.put(payload, "live_item", Call.put(new JSONObject(), "id", live.isEmpty() ? -1 : live.get(0).id));
		if (viewer != null && String.valueOf(viewer.id).equals(call.arg(0))) {
			long feedItem = -1;
			for (Store.Post p : Store.newestFirst(call.store.posts.values()))
				if (feedItem < 0 && p.media != null && (p.ownerId == viewer.id || viewer.following.contains(p.ownerId)))
					feedItem = p.id;
			Call.put(payload, "feed_item", Call.put(new JSONObject(), "id", feedItem));
			Call.put(payload, "user_notifications_count", call.store.unreadNotifications(viewer));
			Call.put(payload, "system_notifications_count", 0);
		}
		JSONObject json = Call.envelope(true, payload);
		if (call.store.validToken(call.param("moblliSession")) == null)
			Call.put(json, "session_id", call.store.grant(0).access);
		call.json(200, json);
	}

	/** The app's first run on a device (its digested id), counted with the main API's first uses. */
	private static void install(Call call) throws IOException {
		call.store.firstUses.add(call.param("device_id"));
		ok(call, new JSONObject());
	}

	// ---- media files by id

	/** {id}.jpg the large picture, {id}_thumb.jpg and {id}_square.jpg the small one, {id}.mp4 the video. */
	private static void mediaFile(Call call) throws IOException {
		Store.Post post = call.store.posts.get(call.argId(0));
		if (post != null && post.media == null)
			post = call.store.posts.get(post.original);
		String file = "mp4".equals(call.arg(2)) ? "video.mp4" : call.arg(1) == null ? "l.jpg" : "s.jpg";
		sendFile(call, post == null ? null : "cdn/" + post.media + file);
	}

	private static void userThumb(Call call) throws IOException {
		Store.User user = call.store.users.get(call.argId(0));
		sendFile(call, user == null || user.picture == null ? null : "cdn/" + user.picture + "s.jpg");
	}

	private static void sendFile(Call call, String path) throws IOException {
		byte[] data = path == null ? null : call.store.files.get(path);
		if (data == null)
			call.send(404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
		else
			call.send(200, path.endsWith(".mp4") ? "video/mp4" : "image/jpeg", data);
	}
}

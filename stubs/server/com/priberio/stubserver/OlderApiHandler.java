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
		// Sign-in
		server.route("POST", V1 + "signin", OlderApiHandler::signin);
		// Lists of media and single media
		server.route("GET", V1 + "users/{id}/live", OlderApiHandler::live);
		server.route("GET", V1 + "users/{id}/nearbyMedia", OlderApiHandler::nearby);
		server.route("GET", V1 + "media/{id}", OlderApiHandler::media);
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

	/** One page (page from 1, max_per_page items) of items as {success, payload, numResults}. */
	static void okPage(Call call, List<Store.Post> newestFirst, Store.User viewer) throws IOException {
		int perPage = (int) call.paramLong("max_per_page", 21);
		int from = (int) Math.max(0, (call.paramLong("page", 1) - 1) * perPage);
		JSONArray items = new JSONArray();
		for (int i = from; i < newestFirst.size() && i < from + perPage; i++)
			items.put(mediaJson(call.store, newestFirst.get(i), viewer));
		JSONObject json = Call.envelope(true, items);
		Call.put(json, "numResults", newestFirst.size());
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

	static JSONObject channelJson(Store.Subject s) {
		JSONObject json = new JSONObject();
		Call.put(json, "id", s.id);
		Call.put(json, "name", s.name);
		Call.put(json, "channel_type", "0");
		JSONObject category = new JSONObject();
		String[] rgb = s.color.replaceAll("[()\\s]", "").split(",");
		Call.put(category, "colorr", Integer.parseInt(rgb[0]));
		Call.put(category, "colorg", Integer.parseInt(rgb[1]));
		Call.put(category, "colorb", Integer.parseInt(rgb[2]));
		Call.put(json, "Category", category);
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

	/** signin[username] (or e-mail) and signin[password]; or signin[fb_id] of a linked Facebook account. */
	private static void signin(Call call) throws IOException {
		Store.User user;
		String fbId = call.param("signin[fb_id]");
		if (fbId != null) {
			user = null;
			for (Store.User u : call.store.users.values())
				if (fbId.equals(u.social.get("facebook")))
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
		double lat = Double.parseDouble(call.param("geo_lat"));
		double lng = Double.parseDouble(call.param("geo_long"));
		List<Store.Post> list = new ArrayList<Store.Post>();
		for (Store.Post p : publicPosts(call.store)) {
			Store.Subject city = call.store.subjects.get(p.cityId);
			if (city != null && kilometres(lat, lng, city.lat, city.lng) <= 50)
				list.add(p);
		}
		okPage(call, list, viewer(call));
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

// The stand-in server: channels, cities and venues: their pages, posts, followers, follows, new venues,
// discovery/channels and the upload's place recommendations.
package com.priberio.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SubjectHandler {
	/** Places within this many metres are recommended for an upload. */
	static final double NEAR = 50000;

	static void register(StubServer server) {
		server.route("GET", "api/(channel|city|venue)/{id}", SubjectHandler::get);
		server.route("GET", "api/(channel|city|venue)/{id}/posts", SubjectHandler::posts);
		server.route("GET", "api/(channel|city|venue)/{id}/followers", SubjectHandler::followers);
		server.route("GET", "api/me/followed_subjects", call -> {
			Store.User me = call.requireMe();
			if (me != null)
				followedChannels(call, me);
		});
		server.route("GET", "api/user/{id}/followed_subjects", call -> {
			Store.User user = call.store.users.get(call.argId(0));
			if (user == null)
				call.fail(404, "This user does not exist", 404);
			else
				followedChannels(call, user);
		});
		server.route("POST", "api/me/followed_subjects", call -> follow(call, "channel", "subject_id"));
		server.route("POST", "api/me/followed_cities", call -> follow(call, "city", "city_id"));
		server.route("POST", "api/me/followed_venues", call -> follow(call, "venue", "venue_id"));
		server.route("DELETE", "api/me/followed_(?:channels|subjects|cities|venues)/{id}", SubjectHandler::unfollow);
		server.route("GET", "api/discovery/channels", call -> sendSubjects(call, call.store.subjects("channel")));
		server.route("POST", "api/venue", SubjectHandler::createVenue);
		server.route("GET", "api/me/upload_recommendations", SubjectHandler::recommendations);
		server.route("GET", "api/campaign/{id}", SubjectHandler::campaign);
		server.route("POST", "api/stats/campaigns", SubjectHandler::countCampaigns);
	}

	/** The channel whose hashtag campaign has that id, or null. */
	private static Store.Subject campaignChannel(Store store, long campaignId) {
		for (Store.Subject s : store.subjects("channel"))
			if (s.campaignId != 0 && s.campaignId == campaignId)
				return s;
		return null;
	}

	/** A campaign's counters, for its manager only. */
	private static void campaign(Call call) throws IOException {
		Store.User me = call.requireMe();
		if (me == null)
			return;
		Store.Subject channel = campaignChannel(call.store, call.argId(0));
		if (channel == null || channel.campaignManager != me.id) {
			int status = channel == null ? 404 : 403;
			call.fail(status, channel == null ? "No such campaign" : "Only the campaign's manager sees its stats", status);
			return;
		}
		JSONObject payload = new JSONObject();
		for (String counter : CAMPAIGN_COUNTERS)
			Call.put(payload, counter, channel.campaignStats.containsKey(counter) ? channel.campaignStats.get(counter) : 0L);
		call.ok(payload);
	}

	static final String[] CAMPAIGN_COUNTERS = { "num_views", "num_showto", "num_share_fb", "num_share_tw", "num_share_th",
			"num_clicks_fb_link", "num_clicks_tw_link", "num_clicks_web_link" };

	private static final Pattern COUNTER = Pattern.compile("(num_\\w+)\\[(\\d+)\\]");

	/** <counter>[<campaign id>]=<count> pairs add to the campaigns' counters; an unknown campaign or counter is refused. */
	private static void countCampaigns(Call call) throws IOException {
		List<Matcher> counts = new ArrayList<Matcher>();
		for (String name : call.params.keySet()) {
			Matcher m = COUNTER.matcher(name);
			if (!m.matches())
				continue;
			if (campaignChannel(call.store, Long.parseLong(m.group(2))) == null
					|| !Arrays.asList(CAMPAIGN_COUNTERS).contains(m.group(1)) || call.paramLong(name, -1) < 0) {
				call.fail(400, "Unknown campaign counter " + name, 400);
				return;
			}
			counts.add(m);
		}
		for (Matcher m : counts) {
			Map<String, Long> stats = campaignChannel(call.store, Long.parseLong(m.group(2))).campaignStats;
			Long old = stats.get(m.group(1));
			stats.put(m.group(1), (old == null ? 0 : old) + call.paramLong(m.group(), 0));
		}
		call.ok(new JSONObject());
	}

	/** The subject of the path (kind in arg 0, id in arg 1); else answers 404 and returns null. */
	private static Store.Subject subject(Call call) throws IOException {
		Store.Subject s = call.store.subject(call.argId(1), call.arg(0));
		if (s == null)
			call.fail(404, "This " + call.arg(0) + " does not exist", 404);
		return s;
	}

	private static void get(Call call) throws IOException {
		Store.Subject s = subject(call);
		if (s != null)
			call.ok(call.store.subjectJson(s, call.me()));
	}

	private static void posts(Call call) throws IOException {
		Store.Subject s = subject(call);
		if (s == null)
			return;
		List<Store.Post> visible = new ArrayList<Store.Post>();
		Store.User me = call.me();
		for (Store.Post p : call.store.postsIn(s)) {
			Store.User owner = call.store.users.get(p.ownerId);
			if (!owner.isPrivate || me != null && (me == owner || me.following.contains(owner.id)))
				visible.add(p);
		}
		FeedHandler.sendPosts(call, visible, me);
	}

	private static void followers(Call call) throws IOException {
		Store.Subject s = subject(call);
		if (s == null)
			return;
		List<Store.User> followers = new ArrayList<Store.User>();
		for (Store.User u : Store.newestFirst(call.store.users.values()))
			if (u.subjects.contains(s.id))
				followers.add(u);
		UserHandler.sendUsers(call, followers, call.me());
	}

	static void sendSubjects(Call call, List<Store.Subject> subjects) throws IOException {
		JSONArray items = new JSONArray();
		Store.User me = call.me();
		for (Store.Subject s : call.page(Store.newestFirst(subjects), subject -> subject.id))
			items.put(call.store.subjectJson(s, me));
		call.okList(items);
	}

	private static void followedChannels(Call call, Store.User user) throws IOException {
		List<Store.Subject> channels = new ArrayList<Store.Subject>();
		for (Long id : user.subjects)
			if (call.store.subject(id, "channel") != null)
				channels.add(call.store.subjects.get(id));
		sendSubjects(call, channels);
	}

	/** <name> or <name>s[]: payload[] {id, is_followed}. */
	private static void follow(Call call, String kind, String name) throws IOException {
		Store.User me = call.requireMe();
		if (me == null)
			return;
		List<String> ids = new ArrayList<String>(call.params(name + "s"));
		ids.addAll(call.params(name));
		if (ids.isEmpty()) {
			call.fail(400, name + " is required", 400);
			return;
		}
		JSONArray payload = new JSONArray();
		for (String id : ids) {
			Store.Subject s = call.store.subject(UserHandler.parse(id), kind);
			if (s == null) {
				call.fail(404, "This " + kind + " does not exist", 404);
				return;
			}
			JSONObject item = new JSONObject();
			Call.put(item, "id", s.id);
			Call.put(item, "is_followed", 1);
			payload.put(item);
		}
		for (String id : ids)
			me.subjects.add(UserHandler.parse(id));
		call.ok(payload);
	}

	private static void unfollow(Call call) throws IOException {
		Store.User me = call.requireMe();
		if (me == null)
			return;
		if (!me.subjects.remove(call.argId(0)))
			call.fail(404, "You don't follow this", 404);
		else
			call.ok(new JSONObject());
	}

	private static JSONObject placeJson(Call call, Store.Subject s, double lat, double lng) {
		JSONObject json = new JSONObject();
		Call.put(json, "id", String.valueOf(s.id));
		Call.put(json, "name", s.name);
		Call.put(json, "iconurl", call.server.baseUrl() + "cdn/icons/" + s.kind + ".png");
		Call.put(json, "distance", (int) distance(lat, lng, s.lat, s.lng));
		Call.put(json, "geo_lat", s.lat);
		Call.put(json, "geo_long", s.lng);
		return json;
	}

	private static void createVenue(Call call) throws IOException {
		Store.User me = call.requireMe();
		if (me == null)
			return;
		String name = call.param("name");
		double lat, lng;
		try {
			lat = Double.parseDouble(call.param("geo_lat"));
			lng = Double.parseDouble(call.param("geo_long"));
		} catch (RuntimeException e) {
			call.fail(400, "A venue needs geo_lat and geo_long", 400);
			return;
		}
		if (name == null || name.trim().isEmpty()) {
			call.fail(400, "A venue needs a name", 400);
			return;
		}
		Store.Subject venue = call.store.subject("venue", name.trim(), lat, lng);
		call.ok(placeJson(call, venue, lat, lng));
	}

	/**
	 * The nearest city (within NEAR) with its country, the cities and venues near, nearest first, and every channel; without
	 * geo_lat and geo_long (the device knows no location) only the channels.
	 */
	private static void recommendations(Call call) throws IOException {
		if (call.requireMe() == null)
			return;
		double lat, lng;
		try {
			lat = Double.parseDouble(call.param("geo_lat"));
			lng = Double.parseDouble(call.param("geo_long"));
		} catch (RuntimeException e) {
			lat = lng = Double.NaN;
		}
		JSONObject payload = new JSONObject();
		JSONArray places = new JSONArray();
		Store.Subject nearest = null;
		List<Store.Subject> byDistance = new ArrayList<Store.Subject>(call.store.subjects.values());
		final double fromLat = lat, fromLng = lng;
		byDistance.sort(Comparator.comparingDouble(s -> distance(fromLat, fromLng, s.lat, s.lng)));
		for (Store.Subject s : byDistance) {
			if (!s.kind.equals("city") && !s.kind.equals("venue") || !(distance(lat, lng, s.lat, s.lng) <= NEAR))
				continue;
			JSONObject place = placeJson(call, s, lat, lng);
			Call.put(place, "place_type_id", s.kind.equals("city") ? 1 : 2);
			Call.put(place, "is_recent", false);
			places.put(place);
			if (s.kind.equals("city") && (nearest == null
					|| distance(lat, lng, s.lat, s.lng) < distance(lat, lng, nearest.lat, nearest.lng)))
				nearest = s;
		}
		if (nearest != null) {
			Call.put(payload, "City", call.store.subjectJson(nearest, null));
			Call.put(payload, "Country", call.store.subjectJson(call.store.subjects.get(nearest.countryId), null));
		}
		Call.put(payload, "Places", places);
		JSONArray channels = new JSONArray();
		for (Store.Subject c : call.store.subjects("channel"))
			channels.put(call.store.subjectJson(c, null));
		Call.put(payload, "Channels", channels);
		call.ok(payload);
	}

	/** Metres between two points (haversine). */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}

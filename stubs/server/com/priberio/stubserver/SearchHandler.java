// The stand-in server: search (people, channels, cities, media, suggestions, location names), short links
// ({short}<type>/<id>) and the share pages under {web}.
package com.priberio.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

final class SearchHandler {
	/** At most this many suggestions. */
	static final int MAX_SUGGESTIONS = 10;

	static void register(StubServer server) {
		server.route("GET", "api/search", SearchHandler::search);
		server.route("GET", "short/(post|media|user|channel|city|venue)/{id}", SearchHandler::shortUrl);
		server.route("GET", "web/s/(\\w+)", SearchHandler::redirect);
		server.route("GET", "web/(media|post|user|channel|city|venue)(?:/show/id)?/{id}", SearchHandler::page);
	}

	private static boolean matches(String text, String q) {
		return text != null && text.toLowerCase(Locale.US).contains(q);
	}

	private static void search(Call call) throws IOException {
		Store store = call.store;
		Store.User me = call.me();
		String base = call.server.baseUrl();
		JSONObject payload = new JSONObject();
		if ("location".equals(call.param("entity"))) {
			location(call);
			return;
		}
		String q = call.param("q");
		if (q == null || q.replaceAll("^[#@]+", "").trim().isEmpty()) {
			call.fail(400, "Type something to search for", 400);
			return;
		}
		// A hashtag's suggestions are hashtags: the caption's watcher puts them in place of what was typed.
		String mark = q.startsWith("#") ? "#" : "";
		q = q.replaceAll("^[#@]+", "").trim().toLowerCase(Locale.US);
		String entity = call.param("entity");
		if ("true".equals(call.param("suggestions"))) {
			JSONArray suggestions = new JSONArray();
			if (entity == null || entity.equals("channels"))
				for (Store.Subject s : store.subjects("channel"))
					if (s.name.toLowerCase(Locale.US).startsWith(q) && suggestions.length() < MAX_SUGGESTIONS)
						suggestions.put(mark + s.name);
			if (entity == null || entity.equals("people"))
				for (Store.User u : store.users.values())
					if (u.username.toLowerCase(Locale.US).startsWith(q) && suggestions.length() < MAX_SUGGESTIONS)
						suggestions.put(u.username);
			Call.put(payload, "suggestions", suggestions);
			call.ok(payload);
			return;
		}
		JSONArray people = new JSONArray(), channels = new JSONArray(), cities = new JSONArray(), media = new JSONArray();
		for (Store.User u : store.users.values())
			if (matches(u.username, q) || matches(u.firstName, q) || matches(u.lastName, q))
				people.put(store.userJson(u, me, base));
		for (Store.Subject s : store.subjects.values())
			if (matches(s.name, q) && (s.kind.equals("channel") || s.kind.equals("city")))
				(s.kind.equals("channel") ? channels : cities).put(store.subjectJson(s, me));
		for (Store.Post p : Store.newestFirst(store.posts.values()))
			if (p.media != null && matches(p.text, q) && !store.users.get(p.ownerId).isPrivate)
				media.put(store.postJson(p, me, base));
		if (entity == null || entity.equals("people"))
			Call.put(payload, "people", people);
		if (entity == null || entity.equals("channels"))
			Call.put(payload, "channels", channels);
		if (entity == null || entity.equals("cities"))
			Call.put(payload, "cities", cities);
		if (entity == null || entity.equals("media"))
			Call.put(payload, "media", media);
		call.ok(payload);
	}

	/** payload.location: "City, Country" of the nearest known city within SubjectHandler.NEAR. */
	private static void location(Call call) throws IOException {
		double lat, lng;
		try {
			lat = Double.parseDouble(call.param("geo_lat"));
			lng = Double.parseDouble(call.param("geo_long"));
		} catch (RuntimeException e) {
			call.fail(400, "geo_lat and geo_long are required", 400);
			return;
		}
		Store.Subject nearest = null;
		double best = SubjectHandler.NEAR;
		for (Store.Subject city : call.store.subjects("city")) {
			double d = SubjectHandler.distance(lat, lng, city.lat, city.lng);
			if (d <= best) {
				best = d;
				nearest = city;
			}
		}
		if (nearest == null) {
			call.fail(404, "No known place here", 404);
			return;
		}
		JSONObject payload = new JSONObject();
		Call.put(payload, "location", nearest.name + ", " + call.store.subjects.get(nearest.countryId).name);
		call.ok(payload);
	}

	/** The share page's address for an entity, under {web}. */
	static String webUrl(Call call, String type, long id) {
		return call.server.baseUrl() + "web/" + (type.equals("post") ? "media" : type) + "/show/id/" + id;
	}

	/** payload.short_url: {web}s/<code>, which redirects to the share page. */
	private static void shortUrl(Call call) throws IOException {
		if (title(call.store, call.arg(0), call.argId(1)) == null) {
			call.fail(404, "Nothing to link to", 404);
			return;
		}
		String code = call.arg(0).charAt(0) + Long.toString(call.argId(1), 36);
		call.store.shortLinks.put(code, webUrl(call, call.arg(0), call.argId(1)));
		JSONObject payload = new JSONObject();
		Call.put(payload, "short_url", call.server.baseUrl() + "web/s/" + code);
		call.ok(payload);
	}

	private static void redirect(Call call) throws IOException {
		String target = call.store.shortLinks.get(call.arg(0));
		if (target == null) {
			call.send(404, "text/plain", "Unknown link".getBytes(StandardCharsets.UTF_8));
			return;
		}
		call.exchange.getResponseHeaders().set("Location", target);
		call.send(302, "text/plain", new byte[0]);
	}

	/** The share page: the entity's name (a post's caption and owner). */
	private static void page(Call call) throws IOException {
		String title = title(call.store, call.arg(0), call.argId(1));
		if (title == null) {
			call.send(404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String html = "<!DOCTYPE html><html><head><title>" + escape(title) + "</title></head><body><h1>"
				+ escape(title) + "</h1></body></html>";
		call.send(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	/** What a page or link of that type and id names, or null when there is no such thing. */
	private static String title(Store store, String type, long id) {
		if (type.equals("user")) {
			Store.User u = store.users.get(id);
			return u == null ? null : "@" + u.username;
		}
		if (type.equals("post") || type.equals("media")) {
			Store.Post p = store.posts.get(id);
			return p == null ? null : (p.text == null ? "" : p.text + " - ") + "@" + store.users.get(p.ownerId).username;
		}
		Store.Subject s = store.subject(id, type);
		return s == null ? null : s.name;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}

// The stand-in server: the older version's API ({api}v1/...) for its media screen (loves, favorites,
// reposts, reports, deletes, comments, lovers, shares to the linked social networks), its user
// editing and social links, and its uploads (recommendations, filters, the media itself), from the
// same Store as the main API, with the envelope and helpers of OlderApiHandler.
package com.priberio.stubserver;

import static com.priberio.stubserver.OlderApiHandler.V1;
import static com.priberio.stubserver.OlderApiHandler.fail;
import static com.priberio.stubserver.OlderApiHandler.ok;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class OlderMediaHandler {
	/** The older API's plugin ids (1 Facebook, 3 Twitter) as the Store's social service ids. */
	private static final String[][] PLUGINS = { { "1", "1", "facebook" }, { "3", "2", "twitter" } };

	/** Filters of the older filter screen: {id, name, colour matrix in 0..255 steps}. */
	private static final String[][] FILTERS = {
			{ "601", "Mono", "76,150,29,0,0,76,150,29,0,0,76,150,29,0,0,0,0,0,255,0" },
			{ "602", "Sepia", "100,196,48,0,0,89,175,43,0,0,69,136,34,0,0,0,0,0,255,0" } };

	static void register(StubServer server) {
		// The media screen
		server.route("POST", V1 + "users/{id}/love/{id}", call -> love(call, true));
		server.route("DELETE", V1 + "users/{id}/love/{id}", call -> love(call, false));
		server.route("POST", V1 + "users/{id}/favorites", OlderMediaHandler::favorite);
		server.route("DELETE", V1 + "users/{id}/favorites/{id}", OlderMediaHandler::unfavorite);
		server.route("POST", V1 + "media/{id}/repost", OlderMediaHandler::repost);
		server.route("POST", V1 + "media/{id}/report", call -> {
			if (post(call) != null)
				ok(call, new JSONObject());
		});
		server.route("DELETE", V1 + "media/{id}", OlderMediaHandler::delete);
		server.route("GET", V1 + "media/{id}/cleanComments", OlderMediaHandler::comments);
		server.route("POST", V1 + "media/{id}/comments", OlderMediaHandler::comment);
		server.route("GET", V1 + "media/{id}/lovesComments", OlderMediaHandler::lovers);
		server.route("POST", V1 + "media/{id}/share", OlderMediaHandler::share);
		// The user's details and social links
		server.route("POST", V1 + "users/{id}", OlderMediaHandler::edit);
		server.route("POST", V1 + "users/{id}/plugins", OlderMediaHandler::link);
		server.route("DELETE", V1 + "users/{id}/plugins/{id}", OlderMediaHandler::unlink);
		// Uploads: what to suggest, the filters and the media
		server.route("GET", V1 + "users/{id}/uploadRecommendations", OlderMediaHandler::recommendations);
		server.route("GET", V1 + "/?user/{id}/imageTransforms", OlderMediaHandler::filters);
		server.route("POST", V1 + "media", OlderMediaHandler::upload);
		for (String[] filter : FILTERS)
			server.store.files.put("stats/filters/thumbs/filter_" + filter[0] + "_100x100.png", ConfigHandler.square(0x7f8c8d));
	}

	/** The signed-in user of the request's session; else a 401 failure and null. */
	private static Store.User signedIn(Call call) throws IOException {
		Store.User me = OlderApiHandler.viewer(call);
		if (me == null)
			fail(call, "Please sign in", 401);
		return me;
	}

	/** The signed-in user and the post of the path's media id; else a failure and null. */
	private static Store.Post post(Call call) throws IOException {
		if (signedIn(call) == null)
			return null;
		Store.Post post = call.store.posts.get(call.argId(0));
		if (post == null)
			fail(call, "No such media", 404);
		return post;
	}

	// ---- the media screen

	/** users/{me}/love/{media}: the user loves the post (the owner is told), or takes the love back. */
	private static void love(Call call, boolean love) throws IOException {
		Store.User me = OlderApiHandler.me(call);
		Store.Post post = me == null ? null : call.store.posts.get(call.argId(1));
		if (me == null)
			return;
		if (post == null || (love ? !post.lovers.add(me.id) : !post.lovers.remove(me.id))) {
			fail(call, post == null ? "No such media" : love ? "You love this media already" : "You don't love this media", 400);
			return;
		}
		if (love)
			call.store.notify(post.ownerId, me, "love", post.id, null);
		ok(call, new JSONObject());
	}

	/** media_id: the media goes in the user's favorites. */
	private static void favorite(Call call) throws IOException {
		Store.User me = OlderApiHandler.me(call);
		if (me == null)
			return;
		long id = call.paramLong("media_id", -1);
		if (!call.store.posts.containsKey(id) || !me.favorites.add(id))
			fail(call, call.store.posts.containsKey(id) ? "This media is a favorite already" : "No such media", 400);
		else
			ok(call, new JSONObject());
	}

	private static void unfavorite(Call call) throws IOException {
		Store.User me = OlderApiHandler.me(call);
		if (me != null && !me.favorites.remove(call.argId(1)))
			fail(call, "This media is not a favorite", 404);
		else if (me != null)
			ok(call, new JSONObject());
	}

	/** A repost, as the main API makes it. */
	private static void repost(Call call) throws IOException {
		Store.Post post = post(call);
		if (post != null && !PostHandler.repost(call, OlderApiHandler.viewer(call), post))
			fail(call, "You can't repost this media", 400);
		else if (post != null)
			ok(call, new JSONObject());
	}

	/** The user's own post or repost goes, with its reposts, favorites and notifications. */
	private static void delete(Call call) throws IOException {
		Store.Post post = post(call);
		if (post == null)
			return;
		if (post.ownerId != OlderApiHandler.viewer(call).id)
			fail(call, "You can only delete your own media", 403);
		else {
			PostHandler.remove(call.store, post);
			ok(call, new JSONObject());
		}
	}

	/**
	 * The post's comments, the newest first: {id, text, created_at, user_profile_id, Owner}; a
	 * comment made with a media (its id is that post's) has its media_type_id.
	 */
	private static void comments(Call call) throws IOException {
		Store.Post post = call.store.posts.get(call.argId(0));
		if (post == null) {
			fail(call, "No such media", 404);
			return;
		}
		OlderApiHandler.okPage(call, Store.newestFirst(post.comments), c -> {
			JSONObject json = new JSONObject();
			Call.put(json, "id", c.id);
			Call.put(json, "text", c.text);
			Call.put(json, "created_at", Store.date(c.createdAt));
			Call.put(json, "user_profile_id", c.ownerId);
			Call.put(json, "Owner", Call.put(new JSONObject(), "User", OlderApiHandler.userJson(call.store, call.store.users.get(c.ownerId))));
			Store.Post media = call.store.posts.get(c.id);
			if (media != null)
				Call.put(json, "media_type_id", "video".equals(media.type) ? "2" : "1");
			return json;
		});
	}

	/** comment[text]: the user's comment on the post (the owner is told). */
	private static void comment(Call call) throws IOException {
		Store.Post post = post(call);
		String text = call.param("comment[text]");
		if (post == null)
			return;
		if (text == null || text.trim().isEmpty()) {
			fail(call, "A comment needs some text", 400);
			return;
		}
		Store.User me = OlderApiHandler.viewer(call);
		post.comments.add(new Store.Comment(call.store.nextId(), post.id, me.id, text));
		call.store.notify(post.ownerId, me, "comment", post.id, text);
		ok(call, new JSONObject());
	}

	/** Those who love the post, the latest first, each as {Owner: {User}}. */
	private static void lovers(Call call) throws IOException {
		Store.Post post = call.store.posts.get(call.argId(0));
		if (post == null) {
			fail(call, "No such media", 404);
			return;
		}
		OlderApiHandler.okPage(call, Store.newestFirst(post.lovers),
				id -> Call.put(new JSONObject(), "Owner", Call.put(new JSONObject(), "User", OlderApiHandler.userJson(call.store, call.store.users.get(id)))));
	}

	/** plugin_id and caption: the post is shared on the user's linked network. */
	private static void share(Call call) throws IOException {
		Store.Post post = post(call);
		if (post == null)
			return;
		String error = share(call, OlderApiHandler.viewer(call), post, call.param("plugin_id"), call.param("caption"));
		if (error != null)
			fail(call, error, 400);
		else
			ok(call, new JSONObject());
	}

	/**
	 * Shares the post with caption on the user's account of the network (plugin id) the user linked:
	 * a tweet with the post's web address on Twitter; Facebook takes it as linked. Returns the error, or null.
	 */
	private static String share(Call call, Store.User me, Store.Post post, String plugin, String caption) {
		String[] network = plugin(plugin);
		String account = network == null ? null : me.social.get(network[1]);
		if (account == null)
			return "Link your " + (network == null ? "network" : network[2]) + " account first";
		if (network[2].equals("twitter")) {
			SocialHandler.TwitterUser twitter = call.store.socialServices.twitterUsers.get(Long.parseLong(account));
			if (twitter == null)
				return "Your Twitter account is gone";
			twitter.tweets.add((caption == null ? "" : caption + " ") + call.server.baseUrl() + "web/post/show/id/" + post.id);
		}
		return null;
	}

	private static String[] plugin(String id) {
		for (String[] plugin : PLUGINS)
			if (plugin[0].equals(id) || plugin[2].equals(id))
				return plugin;
		return null;
	}

	// ---- the user's details and social links

	/**
	 * sf_guard_user[...] (username, email_address, first and last name, [UserProfile][gender] 0 male
	 * 1 female, [birth_date] MM/dd/yyyy, [location]) and the picture [UserProfile][file]: the user's
	 * new details, or the errors as a userInfo list.
	 */
	private static void edit(Call call) throws IOException {
		Store.User me = OlderApiHandler.me(call);
		if (me == null)
			return;
		String username = call.param("sf_guard_user[username]"), email = call.param("sf_guard_user[email_address]");
		List<String> errors = new ArrayList<String>();
		for (String error : new String[] { UtilsHandler.usernameError(call.store, username, me), AuthHandler.emailError(call.store, email, me) })
			if (error != null)
				errors.add(error);
		if (!errors.isEmpty()) {
			JSONObject payload = new JSONObject();
			Call.put(payload, "userInfo", new JSONArray(errors));
			Call.put(payload, "code", 400);
			call.json(200, Call.envelope(false, payload));
			return;
		}
		me.username = username;
		me.email = email;
		me.firstName = call.param("sf_guard_user[first_name]");
		me.lastName = call.param("sf_guard_user[last_name]");
		me.location = call.param("sf_guard_user[UserProfile][location]");
		String gender = call.param("sf_guard_user[UserProfile][gender]"), birth = call.param("sf_guard_user[UserProfile][birth_date]");
		if (gender != null)
			me.gender = gender.equals("0") ? "2" : "1";
		if (birth != null)
			me.birthDate = birth.matches("\\d\\d/\\d\\d/\\d{4}") ? birth.substring(6) + "-" + birth.substring(0, 2) + "-" + birth.substring(3, 5) : null;
		byte[] picture = call.files.get("sf_guard_user[UserProfile][file]");
		if (picture != null)
			me.picture = call.store.savePicture("u/" + me.id + "/", picture);
		ok(call, OlderApiHandler.userJson(call.store, me));
	}

	/**
	 * plugin_id and json: a Facebook account ({access_token, fbid}) or a Twitter account
	 * ({oauth_token, oauth_token_secret, tw_id}, an access token Twitter gave that account) is linked.
	 */
	private static void link(Call call) throws IOException {
		Store.User me = OlderApiHandler.me(call);
		String[] network = plugin(call.param("plugin_id"));
		if (me == null)
			return;
		String account = null;
		try {
			JSONObject json = new JSONObject(String.valueOf(call.param("json")));
			if (network != null && network[2].equals("twitter")) {
				SocialHandler.TwitterUser twitter = call.store.socialServices.accessTokens.get(json.optString("oauth_token"));
				account = twitter != null && String.valueOf(twitter.id).equals(json.optString("tw_id")) ? json.optString("tw_id") : null;
			} else if (network != null)
				account = json.optString("fbid", "").isEmpty() ? null : json.optString("fbid");
		} catch (JSONException e) {
			account = null;
		}
		if (account == null)
			fail(call, "These credentials can't be verified", 400);
		else {
			me.social.put(network[1], account);
			ok(call, new JSONObject());
		}
	}

	private static void unlink(Call call) throws IOException {
		Store.User me = OlderApiHandler.me(call);
		String[] network = plugin(call.arg(1));
		if (me != null && (network == null || me.social.remove(network[1]) == null))
			fail(call, "This account is not linked", 404);
		else if (me != null)
			ok(call, new JSONObject());
	}

	// ---- uploads

	/**
	 * lat, long: {Channels (those the user follows first), Places (the cities and venues within
	 * 50 km, the nearest first, the one of the user's last post recent), location ("city, country")}.
	 */
	private static void recommendations(Call call) throws IOException {
		Store.User me = OlderApiHandler.me(call);
		if (me == null)
			return;
		Store store = call.store;
		double lat = Double.parseDouble(call.param("lat")), lng = Double.parseDouble(call.param("long"));
		JSONArray channels = new JSONArray(), places = new JSONArray();
		for (boolean followed : new boolean[] { true, false })
			for (Store.Subject channel : store.subjects("channel"))
				if (me.subjects.contains(channel.id) == followed)
					channels.put(OlderApiHandler.channelJson(channel));
		long lastPlace = 0;
		for (Store.Post p : store.posts.values())
			if (p.ownerId == me.id && p.media != null)
				lastPlace = p.venueId != 0 ? p.venueId : p.cityId;
		List<Store.Subject> near = new ArrayList<Store.Subject>();
		for (Store.Subject s : store.subjects.values())
			if ((s.kind.equals("city") || s.kind.equals("venue")) && OlderApiHandler.kilometres(lat, lng, s.lat, s.lng) <= 50)
				near.add(s);
		near.sort((a, b) -> Double.compare(OlderApiHandler.kilometres(lat, lng, a.lat, a.lng), OlderApiHandler.kilometres(lat, lng, b.lat, b.lng)));
		for (Store.Subject s : near) {
			JSONObject place = OlderApiHandler.placeJson(store, s);
			Call.put(place, "id", String.valueOf(s.id));
			Call.put(place, "iconurl", call.server.baseUrl() + "cdn/icons/" + s.kind + ".png");
			Call.put(place, "distance", (int) (1000 * OlderApiHandler.kilometres(lat, lng, s.lat, s.lng)));
			Call.put(place, "is_recent", s.id == lastPlace);
			places.put(place);
		}
		Store.Subject city = OlderApiHandler.nearestCity(store, lat, lng);
		JSONObject payload = new JSONObject();
		Call.put(payload, "Channels", channels);
		Call.put(payload, "Places", places);
		if (city != null)
			Call.put(payload, "location", city.name + ", " + store.subjects.get(city.countryId).name);
		ok(call, payload);
	}

	/** The filters of the older filter screen: colour matrices ({filters}; no frames or nearby ones here). */
	private static void filters(Call call) throws IOException {
		if (OlderApiHandler.me(call) == null)
			return;
		JSONArray filters = new JSONArray();
		for (int i = 0; i < FILTERS.length; i++) {
			JSONObject function = new JSONObject();
			Call.put(function, "id", Integer.parseInt(FILTERS[i][0]) * 10);
			Call.put(function, "filtertype", "colormatrix");
			Call.put(function, "name", FILTERS[i][1]);
			Call.put(function, "formula", FILTERS[i][2]);
			JSONObject filter = new JSONObject();
			Call.put(filter, "id", Integer.parseInt(FILTERS[i][0]));
			Call.put(filter, "name", FILTERS[i][1]);
			Call.put(filter, "image_transform_type_id", 1);
			Call.put(filter, "position", i + 1);
			// position: the index of the function that comes next (there is none).
			Call.put(filter, "Functions", new JSONArray().put(Call.put(Call.put(new JSONObject(), "position", 1), "Function", function)));
			filters.put(filter);
		}
		ok(call, Call.put(new JSONObject(), "filters", filters));
	}

	/**
	 * media[...] (media_type_id 1 photo 2 video, text, geo_lat, geo_long, place_data, channels_list[],
	 * sharing[], response_to_id) and the file media[file]: the user's new post, in the nearest city
	 * (and the venue chosen), shown as a media comment on the media it responds to.
	 */
	private static void upload(Call call) throws IOException {
		Store.User me = signedIn(call);
		byte[] file = call.files.get("media[file]");
		if (me == null)
			return;
		if (file == null) {
			fail(call, "The media file is missing", 400);
			return;
		}
		Store store = call.store;
		Store.Post post = new Store.Post(store.nextId(), me.id);
		post.type = "2".equals(call.param("media[media_type_id]")) ? "video" : "photo";
		post.text = call.param("media[text]");
		post.media = "p/" + post.id + "/";
		if (post.type.equals("video"))
			store.files.put("cdn/" + post.media + "video.mp4", file);
		else {
			store.savePicture(post.media, file);
			store.measure(post, file);
		}
		for (String id : call.params("media[channels_list]"))
			if (store.subject(Long.parseLong(id), "channel") != null)
				post.channels.add(Long.parseLong(id));
		store.tagChannels(post);
		double lat = Double.parseDouble(String.valueOf(call.param("media[geo_lat]")).replace("null", "0"));
		double lng = Double.parseDouble(String.valueOf(call.param("media[geo_long]")).replace("null", "0"));
		try {
			Store.Subject place = OlderApiHandler.subject(store, new JSONObject(String.valueOf(call.param("media[place_data]"))).optLong("id"));
			if (place != null && !place.kind.equals("channel")) {
				post.venueId = place.kind.equals("venue") ? place.id : 0;
				lat = place.lat;
				lng = place.lng;
			}
		} catch (JSONException e) {
			// no place chosen
		}
		Store.Subject city = lat == 0 && lng == 0 ? null : OlderApiHandler.nearestCity(store, lat, lng);
		post.cityId = city == null ? 0 : city.id;
		store.posts.put(post.id, post);
		Store.Post original = store.posts.get(call.paramLong("media[response_to_id]", -1));
		if (original != null) {
			original.comments.add(new Store.Comment(post.id, original.id, me.id, post.text == null ? "" : post.text));
			store.notify(original.ownerId, me, "comment", original.id, post.text);
		}
		for (String plugin : call.params("media[sharing]"))
			share(call, me, post, plugin, post.text);
		ok(call, OlderApiHandler.mediaJson(store, post, me));
	}
}

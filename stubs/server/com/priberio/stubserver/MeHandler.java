// The stand-in server: the signed-in user's calls: me (GET, PUT), counters, settings, device tokens, username,
// cover, export, linked social accounts, blocked users and subscriptions.
package com.priberio.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MeHandler {
	/** Settings shown as toggles with a label: key -> text. */
	private static final Map<String, String> PARAM_SETS = new LinkedHashMap<String, String>();

	static {
		PARAM_SETS.put("settings.notifications.push.loves", "Loves");
		PARAM_SETS.put("settings.notifications.push.comments", "Comments");
		PARAM_SETS.put("settings.notifications.push.follows", "New followers");
		PARAM_SETS.put("settings.notifications.push.messages", "Messages");
		PARAM_SETS.put("settings.privacy.social.show_loves", "Show my loves");
	}

	static void register(StubServer server) {
		server.route("GET", "api/me", MeHandler::getMe);
		server.route("PUT", "api/me", MeHandler::putMe);
		server.route("GET", "api/me/counters", MeHandler::counters);
		server.route("GET", "api/me/settings", MeHandler::getSettings);
		server.route("PUT", "api/me/settings", MeHandler::putSettings);
		server.route("POST", "api/me/device_tokens", MeHandler::addDeviceToken);
		server.route("DELETE", "api/me/device_tokens/{id}", MeHandler::deleteDeviceToken);
		server.route("POST", "api/me/username", call -> username(call, false));
		server.route("PUT", "api/me/username", call -> username(call, true));
		server.route("PUT", "api/me/cover", MeHandler::cover);
		server.route("GET", "api/me/export", MeHandler::export);
		server.route("POST", "api/me/social", MeHandler::addSocial);
		server.route("DELETE", "api/me/social/{id}", MeHandler::deleteSocial);
		server.route("GET", "api/me/blocked", call -> users(call, false));
		server.route("POST", "api/me/blocked", MeHandler::block);
		server.route("DELETE", "api/me/blocked/{id}", call -> unlink(call, false));
		server.route("GET", "api/me/subscriptions", call -> users(call, true));
		server.route("POST", "api/me/subscriptions", MeHandler::subscribe);
		server.route("DELETE", "api/me/subscriptions/{id}", call -> unlink(call, true));
	}

	static void defaultSettings(Store.User user) {
		user.settings.put("settings.notifications.mail.subscribe", "true");
		user.settings.put("settings.notifications.silent.silent_enabled", "false");
		user.settings.put("settings.notifications.silent.silent_from_time", "22:00");
		user.settings.put("settings.notifications.silent.silent_to_time", "08:00");
		user.settings.put("settings.privacy.messaging", "all");
		user.settings.put("settings.localization.language", "en");
		for (String key : PARAM_SETS.keySet())
			user.settings.put(key, "true");
	}

	private static void getMe(Call call) throws IOException {
		Store.User me = call.requireMe();
		if (me != null)
			call.ok(call.store.meJson(me, call.server.baseUrl()));
	}

	private static void putMe(Call call) throws IOException {
		Store.User me = call.requireMe();
		if (me == null)
			return;
		String email = call.param("email");
		if (email != null) {
			String error = AuthHandler.emailError(call.store, email, me);
			if (error != null) {
				call.fail(400, error, 400);
				return;
			}
			me.email = email;
		}
		if (call.param("first_name") != null)
			me.firstName = call.param("first_name");
		if (call.param("last_name") != null)
			me.lastName = call.param("last_name");
		if (call.param("gender") != null)
			me.gender = call.param("gender");
		if (call.param("birth_date") != null)
			me.birthDate = call.param("birth_date");
		if (call.param("location") != null)
			me.location = call.param("location");
		if (call.param("bio") != null)
			me.bio = call.param("bio");
		byte[] picture = call.files.get("profile_pic");
		if (picture != null)
			me.picture = call.store.savePicture("u/" + me.id + "/", picture);
		call.ok(call.store.meJson(me, call.server.baseUrl()));
	}

	/** POST checks that the username is free, PUT takes it. */
	private static void username(Call call, boolean take) throws IOException {
		Store.User me = call.requireMe();
		if (me == null)
			return;
		String error = UtilsHandler.usernameError(call.store, call.param("username"), me);
		if (error != null) {
			call.fail(409, error, 409);
			return;
		}
		if (take)
			me.username = call.param("username");
		call.ok(call.store.meJson(me, call.server.baseUrl()));
	}

	/** File part cover_file: kept under {cdn}, named by user_cover. */
	private static void cover(Call call) throws IOException {
		Store.User me = call.requireMe();
		if (me == null)
			return;
		byte[] cover = call.files.get("cover_file");
		if (cover == null) {
			call.fail(400, "A cover picture is needed", 400);
			return;
		}
		me.cover = "u/" + me.id + "/cover.jpg";
		call.store.files.put("cdn/" + me.cover, cover);
		call.ok(call.store.meJson(me, call.server.baseUrl()));
	}

	/** A backup of me's posts, to be mailed to email (the stand-in sends no mail). */
	private static void export(Call call) throws IOException {
		Store.User me = call.requireMe();
		if (me == null)
			return;
		String email = call.param("email");
		if (email == null || !AuthHandler.EMAIL.matcher(email).matches()) {
			call.fail(400, "Please enter a valid email address", 400);
			return;
		}
		JSONObject payload = new JSONObject();
		Call.put(payload, "userInfo", "A backup of your " + FeedHandler.postsOf(call.store, me.id).size()
				+ " posts is on its way to " + email);
		call.ok(payload);
	}

	private static void addSocial(Call call) throws IOException {
		Store.User me = call.requireMe();
		if (me == null)
			return;
		String service = call.param("service_id"), account = call.param("service_userid");
		if (AuthHandler.empty(service) || AuthHandler.empty(account)) {
			call.fail(400, "service_id and service_userid are required", 400);
			return;
		}
		me.social.put(service, account);
		call.ok(new JSONObject());
	}

	private static void deleteSocial(Call call) throws IOException {
		Store.User me = call.requireMe();
		if (me == null)
			return;
		if (me.social.remove(call.arg(0)) == null)
			call.fail(404, "This account is not linked", 404);
		else
			call.ok(new JSONObject());
	}

	/** The users me blocked, or subscribed to (then with numTotalResults). */
	private static void users(Call call, boolean subscriptions) throws IOException {
		Store.User me = call.requireMe();
		if (me == null)
			return;
		List<Store.User> users = new ArrayList<Store.User>();
		for (Long id : Store.newestFirst(subscriptions ? me.subscriptions : me.blocked))
			users.add(call.store.users.get(id));
		JSONArray items = new JSONArray();
		for (Store.User u : call.page(users, user -> user.id))
			items.put(call.store.userJson(u, me, call.server.baseUrl()));
		JSONObject json = Call.envelope(true, items);
		Call.put(json, "numNewPosts", call.newItems);
		Call.put(json, "numTotalResults", users.size());
		call.json(200, json);
	}

	/** The user named by param userid, other than me; else answers and returns null. */
	private static Store.User other(Call call, Store.User me) throws IOException {
		Store.User user = call.store.users.get(call.paramLong("userid", -1));
		if (user == null || user == me) {
			call.fail(user == null ? 404 : 400, user == null ? "This user does not exist" : "Not yourself", 400);
			return null;
		}
		return user;
	}

	/** Blocking ends the follows both ways and any follow request. */
	private static void block(Call call) throws IOException {
		Store.User me = call.requireMe();
		Store.User user = me == null ? null : other(call, me);
		if (user == null)
			return;
		me.blocked.add(user.id);
		me.following.remove(user.id);
		user.following.remove(me.id);
		me.followRequests.remove(user.id);
		call.ok(new JSONObject());
	}

	private static void subscribe(Call call) throws IOException {
		Store.User me = call.requireMe();
		Store.User user = me == null ? null : other(call, me);
		if (user == null)
			return;
		if (user.isPrivate && !me.following.contains(user.id)) {
			call.fail(403, "This account is private", 5002);
			return;
		}
		me.subscriptions.add(user.id);
		// The app shows a subscribed user as followed: the subscription follows too.
		OlderApiHandler.follow(call.store, me, user);
		call.ok(new JSONObject());
	}

	/** Unblocks, or ends a subscription to, the user of the path. */
	private static void unlink(Call call, boolean subscription) throws IOException {
		Store.User me = call.requireMe();
		if (me == null)
			return;
		if (!(subscription ? me.subscriptions : me.blocked).remove(call.argId(0)))
			call.fail(404, subscription ? "You are not subscribed to this user" : "This user is not blocked", 404);
		else
			call.ok(new JSONObject());
	}

	private static void counters(Call call) throws IOException {
		Store.User me = call.requireMe();
		if (me == null)
			return;
		JSONObject payload = new JSONObject();
		Call.put(payload, "unread_msgs_count", call.store.unreadMessages(me));
		Call.put(payload, "notifications_count", call.store.unreadNotifications(me));
		call.ok(payload);
	}

	private static void getSettings(Call call) throws IOException {
		Store.User me = call.requireMe();
		if (me == null)
			return;
		JSONObject payload = new JSONObject();
		for (Map.Entry<String, String> e : me.settings.entrySet()) {
			JSONObject setting = new JSONObject();
			String v = e.getValue();
			Call.put(setting, "value", "true".equals(v) || "false".equals(v) ? (Object) Boolean.valueOf(v) : v);
			Call.put(setting, "text", PARAM_SETS.get(e.getKey()));
			Call.put(payload, e.getKey(), setting);
		}
		call.ok(payload);
	}

	/** fields[<name>]=<value>: only known settings; toggles take true/false (or 1/0). */
	private static void putSettings(Call call) throws IOException {
		Store.User me = call.requireMe();
		if (me == null)
			return;
		Map<String, String> changes = new LinkedHashMap<String, String>();
		for (String name : call.params.keySet()) {
			if (!name.startsWith("fields[") || !name.endsWith("]"))
				continue;
			String key = name.substring(7, name.length() - 1);
			String old = key.equals(PRIVATE) ? "false" : me.settings.get(key);
			String value = call.param(name);
			// A field sent without a value leaves the setting as it is.
			if (value.isEmpty())
				continue;
			if (old == null || !valid(key, value)) {
				call.fail(400, old == null ? "Unknown setting " + key : "Invalid value for " + key, 400);
				return;
			}
			if (old.equals("true") || old.equals("false"))
				value = String.valueOf(value.equals("true") || value.equals("1"));
			changes.put(key, value);
		}
		// Private profiles are a property of the user: others then ask to follow.
		String isPrivate = changes.remove(PRIVATE);
		if (isPrivate != null)
			me.isPrivate = Boolean.parseBoolean(isPrivate);
		me.settings.putAll(changes);
		call.ok(new JSONObject());
	}

	private static final String PRIVATE = "settings.privacy.is_private";

	/** Who may message me, and the app's language (a locale such as pl or en_GB); other settings take any value. */
	private static boolean valid(String key, String value) {
		if (key.equals("settings.privacy.messaging"))
			return value.equals("all") || value.equals("followed by me") || value.equals("none");
		return !key.equals("settings.localization.language") || value.matches("[a-z]{2,3}(_[A-Z]{2})?");
	}

	private static void addDeviceToken(Call call) throws IOException {
		Store.User me = call.requireMe();
		if (me == null)
			return;
		String token = call.param("device_token");
		if (AuthHandler.empty(token)) {
			call.fail(400, "device_token is required", 400);
			return;
		}
		me.deviceTokens.add(token);
		call.ok(new JSONObject());
	}

	private static void deleteDeviceToken(Call call) throws IOException {
		Store.User me = call.requireMe();
		if (me == null)
			return;
		if (!me.deviceTokens.remove(call.arg(0))) {
			call.fail(404, "Unknown device token", 404);
			return;
		}
		call.ok(new JSONObject());
	}
}

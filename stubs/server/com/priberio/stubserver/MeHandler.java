// The stand-in server: the signed-in user's calls: me (GET, PUT), me/counters, me/settings, me/device_tokens.
package com.priberio.stubserver;

import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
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
	}

	static void defaultSettings(Store.User user) {
		user.settings.put("settings.notifications.mail.subscribe", "true");
		user.settings.put("settings.notifications.silent.silent_enabled", "false");
		user.settings.put("settings.notifications.silent.silent_from_time", "22:00");
		user.settings.put("settings.notifications.silent.silent_to_time", "08:00");
		user.settings.put("settings.privacy.messaging", "all");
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
			String old = me.settings.get(key);
			String value = call.param(name);
			if (old == null || value == null) {
				call.fail(400, "Unknown setting " + key, 400);
				return;
			}
			if (old.equals("true") || old.equals("false"))
				value = String.valueOf(value.equals("true") || value.equals("1"));
			changes.put(key, value);
		}
		me.settings.putAll(changes);
		call.ok(new JSONObject());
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

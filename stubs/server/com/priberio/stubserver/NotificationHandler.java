// The stand-in server: me/notifications (what others did to the user: loves, comments, follows, reposts,
// shares) and me/broadcasts (sharing with followers).
package com.priberio.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class NotificationHandler {
	static void register(StubServer server) {
		server.route("GET", "api/me/notifications", NotificationHandler::list);
		server.route("PUT", "api/me/notifications", NotificationHandler::markRead);
		server.route("POST", "api/me/broadcasts", NotificationHandler::broadcast);
	}

	private static void list(Call call) throws IOException {
		Store.User me = call.requireMe();
		if (me == null)
			return;
		List<Store.Notification> mine = new ArrayList<Store.Notification>();
		for (Store.Notification n : Store.newestFirst(call.store.notifications.values()))
			if (n.recipient == me.id)
				mine.add(n);
		String base = call.server.baseUrl();
		JSONArray items = new JSONArray();
		for (Store.Notification n : call.page(mine, note -> note.id)) {
			Store.User actor = call.store.users.get(n.actor);
			JSONObject json = new JSONObject();
			Call.put(json, "mbClass", "Notification");
			Call.put(json, "id", n.id);
			Call.put(json, "action_type", n.action);
			Call.put(json, "text", n.text);
			Call.put(json, "subject", actor.username);
			Call.put(json, "actors_count", 1);
			Call.put(json, "status", n.read ? 0 : 1);
			Call.put(json, "actors", new JSONArray().put(call.store.userJson(actor, me, base)));
			Store.Post post = call.store.posts.get(n.entityId);
			Store.Subject subject = call.store.subjects.get(n.entityId);
			Store.User user = call.store.users.get(n.entityId);
			if (post != null)
				Call.put(json, "Post", call.store.postJson(post, me, base));
			else if (subject != null)
				Call.put(json, subject.kind.equals("channel") ? "Channel" : subject.kind.equals("city") ? "City" : "Place",
						call.store.subjectJson(subject, me));
			else
				Call.put(json, "User", call.store.userJson(user != null ? user : actor, me, base));
			items.put(json);
		}
		call.okList(items);
	}

	/**
	 * Shares a post, user, channel, city or venue (entity_type, entity_id) with recipients[] or, with
	 * to_all, every follower: each gets a share_<type> notification carrying text.
	 */
	private static void broadcast(Call call) throws IOException {
		Store.User me = call.requireMe();
		if (me == null)
			return;
		String type = String.valueOf(call.param("entity_type"));
		long id = call.paramLong("entity_id", -1);
		boolean exists = type.equals("post") ? call.store.posts.containsKey(id)
				: type.equals("user") ? call.store.users.containsKey(id) : call.store.subject(id, type) != null;
		if (!exists) {
			call.fail(404, "Nothing to share", 404);
			return;
		}
		List<Store.User> recipients = new ArrayList<Store.User>();
		if ("1".equals(call.param("to_all"))) {
			for (Store.User u : call.store.users.values())
				if (u.following.contains(me.id))
					recipients.add(u);
		} else
			for (String r : call.params("recipients")) {
				Store.User u = call.store.users.get(UserHandler.parse(r));
				if (u == null) {
					call.fail(404, "This user does not exist", 404);
					return;
				}
				recipients.add(u);
			}
		for (Store.User u : recipients)
			call.store.notify(u.id, me, "share_" + (type.equals("venue") ? "place" : type), id, call.param("text"));
		call.ok(new JSONObject());
	}

	/** Marks as read the notifications up to highest_id (all when absent). */
	private static void markRead(Call call) throws IOException {
		Store.User me = call.requireMe();
		if (me == null)
			return;
		long highest = call.paramLong("highest_id", Long.MAX_VALUE);
		for (Store.Notification n : call.store.notifications.values())
			if (n.recipient == me.id && n.id <= highest)
				n.read = true;
		call.ok(new JSONObject());
	}
}

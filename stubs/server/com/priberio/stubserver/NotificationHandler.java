// The stand-in server: me/notifications (what others did to the user: loves, comments, follows, reposts).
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
			Store.Post post = call.store.posts.get(n.postId);
			if (post != null)
				Call.put(json, "Post", call.store.postJson(post, me, base));
			else
				Call.put(json, "User", call.store.userJson(actor, me, base));
			items.put(json);
		}
		call.okList(items);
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

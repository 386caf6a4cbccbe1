// The stand-in server: users, follows and suggestions: user/{id}, followers, followed_users, discovery/suggestions.
package com.priberio.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class UserHandler {
	static void register(StubServer server) {
		server.route("GET", "api/user/{id}", UserHandler::user);
		server.route("GET", "api/user/{id}/followers", call -> followers(call, call.store.users.get(call.argId(0))));
		server.route("GET", "api/user/{id}/followed_users", call -> followed(call, call.store.users.get(call.argId(0))));
		server.route("GET", "api/me/followers", call -> {
			Store.User me = call.requireMe();
			if (me != null)
				followers(call, me);
		});
		server.route("GET", "api/me/followed_users", call -> {
			Store.User me = call.requireMe();
			if (me != null)
				followed(call, me);
		});
		server.route("POST", "api/me/followed_users", UserHandler::follow);
		server.route("DELETE", "api/me/followed_users/{id}", UserHandler::unfollow);
		server.route("GET", "api/discovery/suggestions", UserHandler::suggestions);
		server.route("GET", "api/discovery/people", UserHandler::people);
	}

	/** A page of users, filtered by q (a part of the username or name) when given. */
	static void sendUsers(Call call, List<Store.User> users, Store.User viewer) throws IOException {
		String q = call.param("q");
		List<Store.User> matching = new ArrayList<Store.User>();
		for (Store.User u : users)
			if (q == null || (u.username + " " + u.firstName + " " + u.lastName).toLowerCase().contains(q.toLowerCase()))
				matching.add(u);
		JSONArray items = new JSONArray();
		for (Store.User u : call.page(matching, user -> user.id))
			items.put(call.store.userJson(u, viewer, call.server.baseUrl()));
		call.okList(items);
	}

	private static void user(Call call) throws IOException {
		Store.User user = call.store.users.get(call.argId(0));
		if (user == null)
			call.fail(404, "This user does not exist", 404);
		else
			call.ok(call.store.userJson(user, call.me(), call.server.baseUrl()));
	}

	private static void followers(Call call, Store.User user) throws IOException {
		if (user == null) {
			call.fail(404, "This user does not exist", 404);
			return;
		}
		List<Store.User> followers = new ArrayList<Store.User>();
		for (Store.User u : Store.newestFirst(call.store.users.values()))
			if (u.following.contains(user.id))
				followers.add(u);
		sendUsers(call, followers, call.me());
	}

	private static void followed(Call call, Store.User user) throws IOException {
		if (user == null) {
			call.fail(404, "This user does not exist", 404);
			return;
		}
		List<Store.User> followed = new ArrayList<Store.User>();
		for (Long id : Store.newestFirst(user.following))
			followed.add(call.store.users.get(id));
		sendUsers(call, followed, call.me());
	}

	/** user_id or user_ids[]: payload[] {id, is_followed}. */
	private static void follow(Call call) throws IOException {
		Store.User me = call.requireMe();
		if (me == null)
			return;
		List<String> ids = new ArrayList<String>(call.params("user_ids"));
		ids.addAll(call.params("user_id"));
		List<Store.User> users = new ArrayList<Store.User>();
		for (String id : ids) {
			Store.User user = call.store.users.get(parse(id));
			if (user == null || user == me) {
				call.fail(user == null ? 404 : 400, user == null ? "This user does not exist" : "You can't follow yourself", 400);
				return;
			}
			users.add(user);
		}
		if (users.isEmpty()) {
			call.fail(400, "user_id is required", 400);
			return;
		}
		JSONArray payload = new JSONArray();
		for (Store.User user : users) {
			if (me.following.add(user.id))
				call.store.notify(user.id, me, "follow_user", 0, null);
			JSONObject item = new JSONObject();
			Call.put(item, "id", user.id);
			Call.put(item, "is_followed", 1);
			payload.put(item);
		}
		call.ok(payload);
	}

	private static void unfollow(Call call) throws IOException {
		Store.User me = call.requireMe();
		if (me == null)
			return;
		if (!me.following.remove(call.argId(0)))
			call.fail(404, "You don't follow this user", 404);
		else
			call.ok(new JSONObject());
	}

	/** Users me does not follow yet, each as {User: <User>}. */
	private static void suggestions(Call call) throws IOException {
		Store.User me = call.me();
		JSONArray items = new JSONArray();
		for (Store.User u : call.page(notFollowed(call.store, me), user -> user.id)) {
			JSONObject item = new JSONObject();
			Call.put(item, "User", call.store.userJson(u, me, call.server.baseUrl()));
			items.put(item);
		}
		call.okList(items);
	}

	private static void people(Call call) throws IOException {
		sendUsers(call, notFollowed(call.store, call.me()), call.me());
	}

	private static List<Store.User> notFollowed(Store store, Store.User me) {
		List<Store.User> users = new ArrayList<Store.User>();
		for (Store.User u : Store.newestFirst(store.users.values()))
			if (me == null || u != me && !me.following.contains(u.id))
				users.add(u);
		return users;
	}

	static long parse(String id) {
		try {
			return Long.parseLong(id);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}

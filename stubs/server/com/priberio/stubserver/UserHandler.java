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
		server.route("GET", "api/me/follow_requests", UserHandler::followRequests);
		server.route("PUT", "api/me/follow_requests", UserHandler::acceptRequest);
		server.route("DELETE", "api/me/follow_requests/{id}", UserHandler::rejectRequest);
		server.route("POST", "api/discovery/friends", UserHandler::friends);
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
		for (Store.User user : users)
			if (user.blocked.contains(me.id)) {
				call.fail(403, "You can't follow " + user.username, 403);
				return;
			}
		JSONArray payload = new JSONArray();
		for (Store.User user : users) {
			// A private user is followed once they accept the request.
			if (user.isPrivate && !me.following.contains(user.id)) {
				if (user.followRequests.add(me.id))
					call.store.notify(user.id, me, "follow_request", 0, null);
			} else if (me.following.add(user.id))
				call.store.notify(user.id, me, "follow_user", 0, null);
			JSONObject item = new JSONObject();
			Call.put(item, "id", user.id);
			Call.put(item, "is_followed", me.following.contains(user.id) ? 1 : 2);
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

	/** Users and channels me does not follow yet, newest first, as {User: <User>} or {Subject: <Channel>}. */
	private static void suggestions(Call call) throws IOException {
		Store.User me = call.me();
		Store store = call.store;
		List<Long> ids = new ArrayList<Long>();
		for (Store.User u : notFollowed(store, me))
			ids.add(u.id);
		for (Store.Subject c : store.subjects("channel"))
			if (me == null || !me.subjects.contains(c.id))
				ids.add(c.id);
		ids.sort(java.util.Collections.reverseOrder());
		JSONArray items = new JSONArray();
		for (Long id : call.page(ids, i -> i)) {
			JSONObject item = new JSONObject();
			if (store.users.containsKey(id))
				Call.put(item, "User", store.userJson(store.users.get(id), me, call.server.baseUrl()));
			else
				Call.put(item, "Subject", store.subjectJson(store.subjects.get(id), me));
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

	/** Requests to follow me: payload[] {id (the requester's), Owner: <User>}. */
	private static void followRequests(Call call) throws IOException {
		Store.User me = call.requireMe();
		if (me == null)
			return;
		JSONArray items = new JSONArray();
		for (Long id : Store.newestFirst(me.followRequests)) {
			JSONObject item = new JSONObject();
			Call.put(item, "id", id);
			Call.put(item, "Owner", call.store.userJson(call.store.users.get(id), me, call.server.baseUrl()));
			items.put(item);
		}
		call.okList(items);
	}

	/** user_id: the requester becomes a follower. */
	private static void acceptRequest(Call call) throws IOException {
		Store.User me = call.requireMe();
		if (me == null)
			return;
		Store.User requester = call.store.users.get(call.paramLong("user_id", -1));
		if (requester == null || !me.followRequests.remove(requester.id)) {
			call.fail(404, "No such follow request", 404);
			return;
		}
		requester.following.add(me.id);
		call.store.notify(requester.id, me, "follow_approved", 0, null);
		call.ok(new JSONObject());
	}

	private static void rejectRequest(Call call) throws IOException {
		Store.User me = call.requireMe();
		if (me == null)
			return;
		if (!me.followRequests.remove(call.argId(0)))
			call.fail(404, "No such follow request", 404);
		else
			call.ok(new JSONObject());
	}

	/**
	 * Users among me's contacts: emails (comma-joined) or ids[<service id>] (comma-joined ids on that
	 * social service, as linked through me/social).
	 */
	private static void friends(Call call) throws IOException {
		Store.User me = call.requireMe();
		if (me == null)
			return;
		List<Store.User> found = new ArrayList<Store.User>();
		for (Store.User u : call.store.users.values()) {
			if (u == me)
				continue;
			boolean known = contains(call.param("emails"), u.email);
			for (java.util.Map.Entry<String, String> e : u.social.entrySet())
				known |= contains(call.param("ids[" + e.getKey() + "]"), e.getValue());
			if (known)
				found.add(u);
		}
		sendUsers(call, found, me);
	}

	private static boolean contains(String commaJoined, String value) {
		if (commaJoined == null || value == null)
			return false;
		for (String item : commaJoined.split(","))
			if (item.trim().equalsIgnoreCase(value))
				return true;
		return false;
	}

	static long parse(String id) {
		try {
			return Long.parseLong(id);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}

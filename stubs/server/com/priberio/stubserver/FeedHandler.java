// The stand-in server: lists of posts: me/feed (with aggregations), me/posts, user/{id}/posts, me/favorites, discovery/live and discovery/posts.
package com.priberio.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class FeedHandler {
	static void register(StubServer server) {
		server.route("GET", "api/me/feed", FeedHandler::myFeed);
		server.route("GET", "api/me/posts", FeedHandler::myPosts);
		server.route("GET", "api/user/{id}/posts", FeedHandler::userPosts);
		server.route("GET", "api/me/favorites", FeedHandler::favorites);
		server.route("POST", "api/me/favorites", FeedHandler::addFavorite);
		server.route("DELETE", "api/me/favorites/{id}", FeedHandler::removeFavorite);
		server.route("GET", "api/discovery/live", FeedHandler::live);
		server.route("GET", "api/discovery/posts", FeedHandler::popular);
	}

	/** False (and 403 with code 5002 answered) when owner is private and viewer neither owner nor follower. */
	static boolean canSee(Call call, Store.User owner, Store.User viewer) throws IOException {
		if (!owner.isPrivate || viewer != null && (viewer.id == owner.id || viewer.following.contains(owner.id)))
			return true;
		call.fail(403, "This account is private", 5002);
		return false;
	}

	static void sendPosts(Call call, List<Store.Post> newestFirst, Store.User viewer) throws IOException {
		JSONArray items = new JSONArray();
		for (Store.Post p : call.page(newestFirst, post -> post.id))
			items.put(call.store.postJson(p, viewer, call.server.baseUrl()));
		call.okList(items);
	}

	/** Posts in a row by one followed user that make one aggregation. */
	static final int USER_RUN = 3;

	/**
	 * Newest first: me's own posts and reposts and those of the users me follows, one by one, except that
	 * USER_RUN or more in a row by one followed user make an aggregation of that user; the posts of others
	 * in the channels me follows make one aggregation per channel (a channel's single post stands alone).
	 * An aggregation takes the id of its newest post, so the paging ids stay in one order.
	 */
	private static void myFeed(Call call) throws IOException {
		Store.User me = call.requireMe();
		if (me == null)
			return;
		Store store = call.store;
		String base = call.server.baseUrl();
		Map<Long, List<Store.Post>> byChannel = new LinkedHashMap<Long, List<Store.Post>>();
		List<List<Store.Post>> runs = new ArrayList<List<Store.Post>>();
		for (Store.Post p : Store.newestFirst(store.posts.values()))
			if (p.ownerId == me.id || me.following.contains(p.ownerId)) {
				List<Store.Post> last = runs.isEmpty() ? null : runs.get(runs.size() - 1);
				if (last != null && last.get(0).ownerId == p.ownerId && p.ownerId != me.id)
					last.add(p);
				else
					runs.add(new ArrayList<Store.Post>(java.util.Collections.singletonList(p)));
			} else
				for (Long channel : p.channels)
					if (me.subjects.contains(channel)) {
						byChannel.computeIfAbsent(channel, id -> new ArrayList<Store.Post>()).add(p);
						break;
					}
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (List<Store.Post> run : runs)
			if (run.size() >= USER_RUN)
				items.add(aggregation(call, "User", store.userJson(store.users.get(run.get(0).ownerId), me, base), run));
			else
				for (Store.Post p : run)
					items.add(store.postJson(p, me, base));
		for (Map.Entry<Long, List<Store.Post>> channel : byChannel.entrySet())
			if (channel.getValue().size() > 1)
				items.add(aggregation(call, "Channel", store.subjectJson(store.subjects.get(channel.getKey()), me), channel.getValue()));
			else
				items.add(store.postJson(channel.getValue().get(0), me, base));
		items.sort((a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
		call.okList(new JSONArray(call.page(items, item -> item.optLong("id"))));
	}

	private static JSONObject aggregation(Call call, String kind, JSONObject subject, List<Store.Post> posts) {
		JSONObject json = new JSONObject();
		Call.put(json, "mbClass", "postAggregation");
		Call.put(json, "id", posts.get(0).id);
		Call.put(json, kind, subject);
		JSONArray list = new JSONArray();
		for (Store.Post p : posts)
			list.put(call.store.postJson(p, call.me(), call.server.baseUrl()));
		Call.put(json, "posts", list);
		return json;
	}

	private static void myPosts(Call call) throws IOException {
		Store.User me = call.requireMe();
		if (me != null)
			sendPosts(call, postsOf(call.store, me.id), me);
	}

	private static void userPosts(Call call) throws IOException {
		Store.User user = call.store.users.get(call.argId(0));
		Store.User me = call.me();
		if (user == null)
			call.fail(404, "No such user", 404);
		else if (canSee(call, user, me))
			sendPosts(call, postsOf(call.store, user.id), me);
	}

	static List<Store.Post> postsOf(Store store, long userId) {
		List<Store.Post> posts = new ArrayList<Store.Post>();
		for (Store.Post p : Store.newestFirst(store.posts.values()))
			if (p.ownerId == userId)
				posts.add(p);
		return posts;
	}

	private static void favorites(Call call) throws IOException {
		Store.User me = call.requireMe();
		if (me == null)
			return;
		List<Store.Post> posts = new ArrayList<Store.Post>();
		for (Long id : Store.newestFirst(me.favorites))
			posts.add(call.store.posts.get(id));
		sendPosts(call, posts, me);
	}

	private static void addFavorite(Call call) throws IOException {
		Store.User me = call.requireMe();
		if (me == null)
			return;
		Store.Post post = call.store.posts.get(call.paramLong("post_id", -1));
		if (post == null) {
			call.fail(404, "No such post", 404);
			return;
		}
		me.favorites.add(post.id);
		call.ok(new JSONObject());
	}

	private static void removeFavorite(Call call) throws IOException {
		Store.User me = call.requireMe();
		if (me == null)
			return;
		if (!me.favorites.remove(call.argId(0)))
			call.fail(404, "This post is not among your favorites", 404);
		else
			call.ok(new JSONObject());
	}

	/** The posts whose broadcast is on, newest first. */
	private static void live(Call call) throws IOException {
		List<Store.Post> posts = new ArrayList<Store.Post>();
		for (Store.Post p : Store.newestFirst(call.store.posts.values()))
			if (p.live)
				posts.add(p);
		sendPosts(call, posts, call.me());
	}

	/** Posts of public users, the most loved first (newer first among equals). */
	private static void popular(Call call) throws IOException {
		List<Store.Post> posts = new ArrayList<Store.Post>();
		for (Store.Post p : Store.newestFirst(call.store.posts.values()))
			if (p.media != null && !call.store.users.get(p.ownerId).isPrivate)
				posts.add(p);
		posts.sort((a, b) -> b.lovers.size() - a.lovers.size());
		sendPosts(call, posts, call.me());
	}
}

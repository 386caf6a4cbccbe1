// The stand-in server: lists of posts: me/feed, me/posts, user/{id}/posts, me/favorites, discovery/live.
package com.priberio.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class FeedHandler {
	static void register(StubServer server) {
		server.route("GET", "api/me/feed", FeedHandler::myFeed);
		server.route("GET", "api/me/posts", FeedHandler::myPosts);
		server.route("GET", "api/user/{id}/posts", FeedHandler::userPosts);
		server.route("GET", "api/me/favorites", FeedHandler::favorites);
		server.route("POST", "api/me/favorites", FeedHandler::addFavorite);
		server.route("DELETE", "api/me/favorites/{id}", FeedHandler::removeFavorite);
		server.route("GET", "api/discovery/live", FeedHandler::live);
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

	/** Posts and reposts of the users me follows, and me's own. */
	private static void myFeed(Call call) throws IOException {
		Store.User me = call.requireMe();
		if (me == null)
			return;
		List<Store.Post> feed = new ArrayList<Store.Post>();
		for (Store.Post p : Store.newestFirst(call.store.posts.values()))
			if (p.ownerId == me.id || me.following.contains(p.ownerId))
				feed.add(p);
		sendPosts(call, feed, me);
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

	/** No live broadcasts run on the stand-in: an empty list. */
	private static void live(Call call) throws IOException {
		call.okList(new JSONArray());
	}
}

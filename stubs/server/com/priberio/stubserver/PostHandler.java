// The stand-in server: uploads (in chunks), posts, comments, loves, reposts and reports.
package com.priberio.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

final class PostHandler {
	/** Upload answer codes, as ui/upload/UploadInChunksController reads them. */
	static final int WAIT = 0, READY = 1, ERR_INVALID_PARAMS = 2, ERR_INVALID_CHUNK = 3, ERR_INVALID_UTID = 4;
	/** Seconds an upload token stays valid. */
	static final int VALIDITY = 3600;

	static final class Upload {
		final String token = UUID.randomUUID().toString();
		final long expiresAt = System.currentTimeMillis() + VALIDITY * 1000L;
		final ByteArrayOutputStream data = new ByteArrayOutputStream();
		int chunks;
		boolean ready;
	}

	static void register(StubServer server) {
		server.route("POST", "api/upload", PostHandler::upload);
		server.route("POST", "api/post", PostHandler::create);
		server.route("GET", "api/post/{id}", PostHandler::get);
		server.route("DELETE", "api/post/{id}", PostHandler::delete);
		server.route("GET", "api/post/{id}/comments", PostHandler::comments);
		server.route("POST", "api/post/{id}/comments", PostHandler::comment);
		server.route("DELETE", "api/post/{id}/comments/{id}", PostHandler::deleteComment);
		server.route("GET", "api/post/{id}/loves", call -> users(call, true));
		server.route("POST", "api/post/{id}/loves", PostHandler::love);
		server.route("DELETE", "api/post/{id}/loves/{id}", PostHandler::unlove);
		server.route("GET", "api/post/{id}/reposters", call -> users(call, false));
		server.route("POST", "api/post/{id}/reposts", PostHandler::repost);
		server.route("DELETE", "api/post/{id}/reposts/{id}", PostHandler::deleteRepost);
		server.route("POST", "api/(?:post|channel|city|user|venue)/{id}/reports", PostHandler::report);
	}

	/**
	 * One chunk: file part "file", offset (bytes sent before), total_chunks, token (none for the first chunk).
	 * Answers {success, token, validity, status, error}; the token of a READY upload is the "file" of POST post.
	 */
	private static void upload(Call call) throws IOException {
		if (call.requireMe() == null)
			return;
		String token = call.param("token");
		byte[] chunk = call.files.get("file");
		long offset = call.paramLong("offset", -1);
		long total = call.paramLong("total_chunks", -1);
		Upload upload = token == null || token.isEmpty() ? new Upload() : call.store.uploads.get(token);
		if (upload != null)
			call.store.uploads.put(upload.token, upload);
		int status;
		String error = null;
		if (upload == null || upload.expiresAt < System.currentTimeMillis()) {
			status = ERR_INVALID_UTID;
			error = "Unknown or expired upload token";
		} else if (chunk == null || total < 1 || upload.ready) {
			status = ERR_INVALID_PARAMS;
			error = "A chunk needs a file part and total_chunks";
		} else if (offset != upload.data.size()) {
			status = ERR_INVALID_CHUNK;
			error = "Expected offset " + upload.data.size();
		} else {
			upload.data.write(chunk);
			upload.chunks++;
			upload.ready = upload.chunks >= total;
			status = upload.ready ? READY : WAIT;
		}
		JSONObject json = new JSONObject();
		Call.put(json, "success", true);
		if (upload != null) {
			Call.put(json, "token", upload.token);
			Call.put(json, "validity", (int) Math.max(0, (upload.expiresAt - System.currentTimeMillis()) / 1000));
		}
		Call.put(json, "status", status);
		Call.put(json, "error", error);
		call.json(200, json);
	}

	/** A photo or video post from a READY upload token (or a direct "file" part). */
	private static void create(Call call) throws IOException {
		Store.User me = call.requireMe();
		if (me == null)
			return;
		String type = call.param("type");
		byte[] media = call.files.get("file");
		if (media == null) {
			Upload upload = call.store.uploads.get(String.valueOf(call.param("file")));
			if (upload != null && upload.ready)
				media = upload.data.toByteArray();
		}
		if (call.paramLong("owner_id", me.id) != me.id) {
			call.fail(403, "You can only post as yourself", 403);
			return;
		}
		if (!"photo".equals(type) && !"video".equals(type) && !"live".equals(type) || media == null) {
			call.fail(400, "A post needs type photo, video or live and an uploaded file", 400);
			return;
		}
		Store store = call.store;
		Store.Post post = new Store.Post(store.nextId(), me.id);
		post.type = type;
		post.text = call.param("title");
		post.width = (int) call.paramLong("width", 0);
		post.height = (int) call.paramLong("height", 0);
		// A video turned a quarter (orientation 1 or 3) is served upright: its sides swap.
		if (call.paramLong("orientation", 0) % 2 == 1) {
			post.width = post.height;
			post.height = (int) call.paramLong("width", 0);
		}
		post.loop = "1".equals(call.param("is_loop"));
		post.media = "p/" + post.id + "/";
		if (store.subject(call.paramLong("city_id", 0), "city") != null)
			post.cityId = call.paramLong("city_id", 0);
		if (store.subject(call.paramLong("venue_id", 0), "venue") != null)
			post.venueId = call.paramLong("venue_id", 0);
		else if (call.param("venue_details") != null)
			post.venueId = venue(call, call.param("venue_details"));
		store.tagChannels(post);
		if ("video".equals(type))
			store.files.put("cdn/" + post.media + "video.mp4", media);
		else
			store.savePicture(post.media, media);
		store.posts.put(post.id, post);
		// A live post's picture is its cover; it goes on the air when its stream starts.
		if ("live".equals(type))
			LiveHandler.open(call.server, call, post);
		for (Store.User u : store.users.values())
			if (u.subscriptions.contains(me.id))
				store.notify(u.id, me, "create_post", post.id, post.text);
		call.ok(store.postJson(post, me, call.server.baseUrl()));
	}

	/** venue_details: a place as JSON {id, name, geo_lat, geo_long}, a known venue by id or else a new one; or just a name. */
	private static long venue(Call call, String details) {
		JSONObject place;
		try {
			place = new JSONObject(details);
		} catch (org.json.JSONException e) {
			place = new JSONObject();
			Call.put(place, "name", details);
		}
		Store.Subject known = call.store.subject(place.optLong("id"), "venue");
		if (known != null)
			return known.id;
		return call.store.subject("venue", place.optString("name"), place.optDouble("geo_lat", 0), place.optDouble("geo_long", 0)).id;
	}

	/** The post of the path that viewer may see; else answers and returns null. */
	private static Store.Post post(Call call, Store.User viewer) throws IOException {
		Store.Post post = call.store.posts.get(call.argId(0));
		if (post == null) {
			call.fail(404, "This post does not exist", 404);
			return null;
		}
		return FeedHandler.canSee(call, call.store.users.get(post.ownerId), viewer) ? post : null;
	}

	private static void get(Call call) throws IOException {
		Store.User me = call.me();
		Store.Post post = post(call, me);
		if (post != null) {
			LiveHandler.watch(call, post, me);
			call.ok(call.store.postJson(post, me, call.server.baseUrl()));
		}
	}

	private static void delete(Call call) throws IOException {
		Store.User me = call.requireMe();
		Store.Post post = me == null ? null : post(call, me);
		if (post == null)
			return;
		if (post.ownerId != me.id) {
			call.fail(403, "You can only delete your own posts", 403);
			return;
		}
		remove(call.store, post);
		call.ok(new JSONObject());
	}

	/** Removes post, its reposts, and the favorites and notifications that name them. */
	static void remove(Store store, Store.Post post) {
		store.posts.remove(post.id);
		for (Store.User u : store.users.values())
			u.favorites.remove(post.id);
		for (Iterator<Store.Notification> it = store.notifications.values().iterator(); it.hasNext();)
			if (it.next().entityId == post.id)
				it.remove();
		for (Store.Post repost : new ArrayList<Store.Post>(store.posts.values()))
			if (repost.original == post.id)
				remove(store, repost);
	}

	private static void comments(Call call) throws IOException {
		Store.User me = call.me();
		Store.Post post = post(call, me);
		if (post == null)
			return;
		JSONArray items = new JSONArray();
		for (Store.Comment c : call.page(Store.newestFirst(post.comments), c -> c.id))
			items.put(call.store.commentJson(c, me, call.server.baseUrl()));
		call.okList(items);
	}

	private static void comment(Call call) throws IOException {
		Store.User me = call.requireMe();
		Store.Post post = me == null ? null : post(call, me);
		if (post == null)
			return;
		String text = call.param("text");
		if (text == null || text.trim().isEmpty()) {
			call.fail(400, "A comment needs some text", 400);
			return;
		}
		Store.Comment comment = new Store.Comment(call.store.nextId(), post.id, me.id, text);
		post.comments.add(comment);
		call.store.notify(post.ownerId, me, "comment", post.id, text);
		LiveHandler.publish(call.server, post, "comment_count", post.comments.size(), "Comments",
				call.store.commentJson(comment, null, call.server.baseUrl()));
		call.ok(call.store.commentJson(comment, me, call.server.baseUrl()));
	}

	private static void deleteComment(Call call) throws IOException {
		Store.User me = call.requireMe();
		Store.Post post = me == null ? null : post(call, me);
		if (post == null)
			return;
		for (Store.Comment c : post.comments)
			if (c.id == call.argId(1)) {
				if (c.ownerId != me.id && post.ownerId != me.id) {
					call.fail(403, "You can't delete this comment", 403);
					return;
				}
				post.comments.remove(c);
				call.ok(new JSONObject());
				return;
			}
		call.fail(404, "This comment does not exist", 404);
	}

	/** Lovers (loves) or reposters of the post, as users. */
	private static void users(Call call, boolean lovers) throws IOException {
		Store.User me = call.me();
		Store.Post post = post(call, me);
		if (post == null)
			return;
		List<Store.User> users = new ArrayList<Store.User>();
		for (Long id : Store.newestFirst(lovers ? post.lovers : post.reposters))
			users.add(call.store.users.get(id));
		UserHandler.sendUsers(call, users, me);
	}

	private static void love(Call call) throws IOException {
		Store.User me = call.requireMe();
		Store.Post post = me == null ? null : post(call, me);
		if (post == null)
			return;
		if (post.lovers.add(me.id)) {
			call.store.notify(post.ownerId, me, "love", post.id, null);
			LiveHandler.publish(call.server, post, "love_count", post.lovers.size(), "Loves", call.store.userJson(me, null, call.server.baseUrl()));
		}
		call.ok(new JSONObject());
	}

	private static void unlove(Call call) throws IOException {
		Store.User me = call.requireMe();
		Store.Post post = me == null ? null : post(call, me);
		if (post == null)
			return;
		if (call.argId(1) != me.id)
			call.fail(403, "You can only take back your own love", 403);
		else if (!post.lovers.remove(me.id))
			call.fail(404, "You don't love this post", 404);
		else
			call.ok(new JSONObject());
	}

	/** A repost is a post of type "repost" naming the original; it shows in the reposter's followers' feeds. */
	private static void repost(Call call) throws IOException {
		Store.User me = call.requireMe();
		Store.Post post = me == null ? null : post(call, me);
		if (post == null)
			return;
		if (!repost(call, me, post))
			call.fail(400, "You can't repost this post", 400);
		else
			call.ok(new JSONObject());
	}

	/** me reposts post (the owner is told); false when me may not (their own post, a repost, reposted already). */
	static boolean repost(Call call, Store.User me, Store.Post post) {
		if (post.ownerId == me.id || post.original != 0 || !post.reposters.add(me.id))
			return false;
		Store.Post repost = new Store.Post(call.store.nextId(), me.id);
		repost.type = "repost";
		repost.original = post.id;
		call.store.posts.put(repost.id, repost);
		call.store.notify(post.ownerId, me, "create_post_repost", post.id, null);
		LiveHandler.publish(call.server, post, "repost_count", post.reposters.size(), "Reposts", call.store.userJson(me, null, call.server.baseUrl()));
		return true;
	}

	private static void deleteRepost(Call call) throws IOException {
		Store.User me = call.requireMe();
		Store.Post post = me == null ? null : post(call, me);
		if (post == null)
			return;
		if (call.argId(1) != me.id || !post.reposters.remove(me.id)) {
			call.fail(404, "You have not reposted this post", 404);
			return;
		}
		for (Store.Post p : new ArrayList<Store.Post>(call.store.posts.values()))
			if (p.original == post.id && p.ownerId == me.id)
				remove(call.store, p);
		call.ok(new JSONObject());
	}

	/** Reports are taken and not acted on. */
	private static void report(Call call) throws IOException {
		if (call.requireMe() != null)
			call.ok(new JSONObject());
	}
}

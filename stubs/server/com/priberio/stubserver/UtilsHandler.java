// The stand-in server: utils/checkusername, utils/forgot_password, stats/firstuse and stats/views.
package com.priberio.stubserver;

import org.json.JSONObject;

import java.io.IOException;

final class UtilsHandler {
	static void register(StubServer server) {
		server.route("PUT", "api/utils/checkusername", UtilsHandler::checkUsername);
		server.route("PUT", "api/utils/forgot_password", UtilsHandler::forgotPassword);
		server.route("POST", "api/stats/firstuse", UtilsHandler::firstUse);
		server.route("POST", "api/stats/views", UtilsHandler::views);
	}

	/** Null when username is well formed and not taken by another user than self. */
	static String usernameError(Store store, String username, Store.User self) {
		if (username == null || !AuthHandler.USERNAME.matcher(username).matches())
			return "Usernames have 3 to 30 letters, digits, '_' or '.'";
		Store.User owner = store.byUsername(username);
		if (owner != null && owner != self)
			return "The username " + username + " is already taken";
		return null;
	}

	private static void checkUsername(Call call) throws IOException {
		String error = usernameError(call.store, call.param("username"), call.me());
		if (error != null)
			call.fail(409, error, 409);
		else
			call.ok(new JSONObject());
	}

	private static void forgotPassword(Call call) throws IOException {
		String email = call.param("email");
		if (AuthHandler.empty(email) || call.store.byEmail(email) == null)
			call.fail(404, "No account uses this email address", 404);
		else
			call.ok(new JSONObject());
	}

	/** <postId>=<count> pairs add to the posts' view counts. */
	private static void views(Call call) throws IOException {
		for (String name : call.params.keySet()) {
			Store.Post post = call.store.posts.get(UserHandler.parse(name));
			long count = call.paramLong(name, 0);
			if (post != null && count > 0)
				post.views += count;
		}
		call.ok(new JSONObject());
	}

	private static void firstUse(Call call) throws IOException {
		String device = call.param("device_id");
		if (AuthHandler.empty(device)) {
			call.fail(400, "device_id is required", 400);
			return;
		}
		call.store.firstUses.add(device);
		call.ok(new JSONObject());
	}
}

// The stand-in server: OAuth token grants ({oauth}shared, password, refresh, plugin), registration and logout.
package com.priberio.stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

final class AuthHandler {
	static final Pattern USERNAME = Pattern.compile("[A-Za-z0-9_.]{3,30}");
	static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

	static void register(StubServer server) {
		server.route("POST", "oauth/shared", AuthHandler::shared);
		server.route("POST", "oauth/password", AuthHandler::password);
		server.route("POST", "oauth/refresh", AuthHandler::refresh);
		server.route("POST", "oauth/plugin", AuthHandler::plugin);
		server.route("POST", "api/registration", AuthHandler::registration);
		server.route("POST", "api/logout", AuthHandler::logout);
	}

	/** The OAuth answer: not enveloped. */
	static JSONObject tokenJson(Store.Token token) {
		JSONObject json = new JSONObject();
		Call.put(json, "access_token", token.access);
		if (token.userId != 0)
			Call.put(json, "refresh_token", token.refresh);
		Call.put(json, "expires_in", Store.TOKEN_LIFETIME);
		Call.put(json, "token_type", "bearer");
		return json;
	}

	private static void oauthError(Call call, int status, String error, String description) throws IOException {
		JSONObject json = new JSONObject();
		Call.put(json, "error", error);
		Call.put(json, "error_description", description);
		call.json(status, json);
	}

	/** False (and an OAuth error answered) unless grant_type matches and the client sent its id and secret. */
	private static boolean checkClient(Call call, String grantType) throws IOException {
		if (!grantType.equals(call.param("grant_type"))) {
			oauthError(call, 400, "unsupported_grant_type", "grant_type must be " + grantType);
			return false;
		}
		// Only the presence of client_id and client_secret is checked, so any non-empty pair
		// passes, whereas an OAuth 2.0 token endpoint authenticates the client against its
		// registered credentials and answers invalid_client for unknown ones.
		if (empty(call.param("client_id")) || empty(call.param("client_secret"))) {
			oauthError(call, 401, "invalid_client", "client_id and client_secret are required");
			return false;
		}
		return true;
	}

	private static void shared(Call call) throws IOException {
		if (checkClient(call, "client_credentials"))
			call.json(200, tokenJson(call.store.grant(0)));
	}

	/** Password grant: the username (or email) of a user that signed up, and that user's password. */
	private static void password(Call call) throws IOException {
		if (!checkClient(call, "password"))
			return;
		String name = call.param("username");
		Store.User user = name == null ? null : call.store.byUsername(name);
		if (user == null && name != null)
			user = call.store.byEmail(name);
		if (user == null || user.password == null || !user.password.equals(call.param("password"))) {
			oauthError(call, 400, "invalid_grant", "Wrong username or password");
			return;
		}
		call.json(200, tokenJson(call.store.grant(user.id)));
	}

	/** Swaps a valid refresh token for a new pair; the old pair stops working. */
	private static void refresh(Call call) throws IOException {
		if (!checkClient(call, "refresh_token"))
			return;
		String refresh = call.param("refresh_token");
		Store.Token old = refresh == null ? null : call.store.refreshTokens.get(refresh);
		if (old == null) {
			oauthError(call, 400, "invalid_grant", "Invalid refresh token");
			return;
		}
		call.store.revoke(old);
		call.json(200, tokenJson(call.store.grant(old.userId)));
	}

	/**
	 * Social sign-in (social_id, account_id, user_details JSON): the user linked to that account, else the
	 * user of that email (then linked), else a new user with a provisional username ("user<id>", which
	 * me/username changes) and no password.
	 */
	private static void plugin(Call call) throws IOException {
		if (!checkClient(call, "plugin"))
			return;
		String service = call.param("social_id"), account = call.param("account_id");
		if (empty(service) || empty(account)) {
			oauthError(call, 400, "invalid_request", "social_id and account_id are required");
			return;
		}
		Store store = call.store;
		Store.User user = null;
		for (Store.User u : store.users.values())
			if (account.equals(u.social.get(service)))
				user = u;
		JSONObject details;
		try {
			details = new JSONObject(call.param("user_details") == null ? "{}" : call.param("user_details"));
		} catch (JSONException e) {
			oauthError(call, 400, "invalid_request", "user_details is not JSON");
			return;
		}
		String email = details.optString("email_address", "");
		if (user == null && !email.isEmpty())
			user = store.byEmail(email);
		if (user == null) {
			user = new Store.User(store.nextId());
			user.username = "user" + user.id;
			user.email = email;
			user.firstName = details.optString("first_name", null);
			user.lastName = details.optString("last_name", null);
			user.gender = details.optString("gender", null);
			user.bio = details.optString("bio", null);
			user.birthDate = details.optString("birth_date", null);
			MeHandler.defaultSettings(user);
			store.users.put(user.id, user);
		}
		user.social.put(service, account);
		call.json(200, tokenJson(store.grant(user.id)));
	}

	private static void registration(Call call) throws IOException {
		if (!call.requireToken())
			return;
		Store store = call.store;
		String username = call.param("username");
		String email = call.param("email");
		String password = call.param("password");
		List<String> errors = new ArrayList<String>();
		String usernameError = UtilsHandler.usernameError(store, username, null);
		if (usernameError != null)
			errors.add(usernameError);
		String emailError = emailError(store, email, null);
		if (emailError != null)
			errors.add(emailError);
		if (password == null || password.length() < 6)
			errors.add("The password must have at least 6 characters");
		if (!errors.isEmpty()) {
			call.fail(400, join(errors), 400);
			return;
		}
		Store.User user = new Store.User(store.nextId());
		user.username = username;
		user.email = email;
		user.password = password;
		user.firstName = call.param("first_name");
		user.lastName = call.param("last_name");
		byte[] picture = call.files.get("profile_pic");
		if (picture != null)
			user.picture = store.savePicture("u/" + user.id + "/", picture);
		MeHandler.defaultSettings(user);
		store.users.put(user.id, user);
		JSONObject json = Call.envelope(true, store.meJson(user, call.server.baseUrl()));
		Call.put(json, "oauth_info", tokenJson(store.grant(user.id)));
		call.json(200, json);
	}

	/** Revokes the access token sent (and its refresh token). */
	private static void logout(Call call) throws IOException {
		Store.Token token = call.store.validToken(call.token());
		if (token == null) {
			call.fail(401, "Not logged in", 401);
			return;
		}
		call.store.revoke(token);
		call.ok(new JSONObject());
	}

	/** Null when email is well formed and not taken by another user than self. */
	static String emailError(Store store, String email, Store.User self) {
		if (email == null || !EMAIL.matcher(email).matches())
			return "Please enter a valid email address";
		Store.User owner = store.byEmail(email);
		if (owner != null && owner != self)
			return "This email address is already registered";
		return null;
	}

	static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	static String join(List<String> lines) {
		StringBuilder sb = new StringBuilder();
		for (String line : lines)
			sb.append(sb.length() > 0 ? "\n" : "").append(line);
		return sb.toString();
	}
}

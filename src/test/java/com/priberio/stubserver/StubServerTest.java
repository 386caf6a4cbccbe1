/*
 * Starts a StubServer and drives one account through its HTTP API. A client-credentials token for
 * the shared scope registers a user, after which the username check reports the name as taken. A
 * wrong password is refused, and the right one yields a token that reads the profile back. Every
 * request goes through call, and tearDown stops the server after each test.
 */
package com.priberio.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class StubServerTest {
	private final StubServer server = new StubServer();

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void signUpThenPasswordLoginOpensMe() throws Exception {
		server.start(0);
		String client = "client_id=app&client_secret=secret";
		String shared = call("POST", "oauth/shared", "grant_type=client_credentials&scope=shared&" + client, 200)
				.getString("access_token");
		JSONObject signup = call("POST", "api/registration", "access_token=" + shared
				+ "&username=ann&email=ann%40example.com&password=secret1&first_name=Ann", 200);
		assertEquals("ann", signup.getJSONObject("payload").getString("username"));
		// A taken name answers 409, with success false in its JSON body.
		assertFalse(call("PUT", "api/utils/checkusername", "username=ann", 409).getBoolean("success"));

		String login = "grant_type=password&username=ann&" + client + "&password=";
		// A wrong password answers 400, naming invalid_grant in the error field.
		assertEquals("invalid_grant", call("POST", "oauth/password", login + "wrong", 400).getString("error"));
		String token = call("POST", "oauth/password", login + "secret1", 200).getString("access_token");
		assertEquals("Ann", call("GET", "api/me?access_token=" + token, null, 200)
				.getJSONObject("payload").getString("first_name"));
	}

	/**
	 * Sends form as a URL-encoded body only when it is non-null, fails unless the response has the
	 * expected status, and returns the body parsed as one JSON object.
	 */
	private JSONObject call(String method, String path, String form, int status) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		c.setRequestMethod(method);
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		// The status is checked before reading, so a wrong status fails here with both codes shown
		// instead of as a stream or JSON error.
		assertEquals(status, c.getResponseCode());
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
			for (int b; (b = in.read()) >= 0;)
				body.write(b);
		}
		// A body that is not a JSON object makes the constructor throw JSONException.
		return new JSONObject(body.toString("UTF-8"));
	}
}

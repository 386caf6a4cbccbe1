// The stand-in server: one request as the handlers see it (params from query, form or multipart body; files; token).
package com.priberio.stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToLongFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Call {
	final StubServer server;
	final Store store;
	final HttpExchange exchange;
	final String method;
	/** Parameter values by name, in order; "key[]" is stored as "key". */
	final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
	/** File parts of a multipart body by field name. */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	String[] args;

	Call(StubServer server, HttpExchange exchange) throws IOException {
		this.server = server;
		this.store = server.store;
		this.exchange = exchange;
		parseForm(exchange.getRequestURI().getRawQuery());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] body = readAll(exchange.getRequestBody());
		if (type != null && type.startsWith("multipart/form-data"))
			parseMultipart(body, type);
		else if (body.length > 0)
			parseForm(new String(body, StandardCharsets.UTF_8));
		String override = param("http_method");
		method = override != null ? override.toUpperCase() : exchange.getRequestMethod();
	}

	String arg(int i) {
		return args[i];
	}

	long argId(int i) {
		try {
			return Long.parseLong(args[i]);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	String param(String name) {
		List<String> values = params.get(name);
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	List<String> params(String name) {
		List<String> values = params.get(name);
		return values == null ? new ArrayList<String>() : values;
	}

	long paramLong(String name, long fallback) {
		try {
			return Long.parseLong(param(name));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** The access_token parameter (query or body), else an "Authorization: Bearer" header. */
	String token() {
		String token = param("access_token");
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		if (token == null && auth != null && auth.startsWith("Bearer "))
			token = auth.substring(7).trim();
		return token;
	}

	/** The user of a valid private token, or null. */
	Store.User me() {
		Store.Token t = store.validToken(token());
		return t == null ? null : store.users.get(t.userId);
	}

	/** The user of a valid private token; else answers 401 and returns null. */
	Store.User requireMe() throws IOException {
		Store.User me = me();
		if (me == null)
			fail(401, "Access denied: a valid user access token is needed", 5002);
		return me;
	}

	/** True for any valid token, public or private; else answers 401. */
	boolean requireToken() throws IOException {
		if (store.validToken(token()) != null)
			return true;
		fail(401, "Access denied: a valid access token is needed", 5002);
		return false;
	}

	/**
	 * One page of a newest-first list: lowest_id pages back (ids below it), highest_id (or heighest_id)
	 * forward (ids above it), at most max_per_page items. newItems counts the items above highest_id.
	 */
	<T> List<T> page(List<T> newestFirst, ToLongFunction<T> id) {
		long lowest = paramLong("lowest_id", -1);
		long highest = paramLong("highest_id", paramLong("heighest_id", -1));
		long max = paramLong("max_per_page", 20);
		List<T> page = new ArrayList<T>();
		for (T item : newestFirst) {
			long i = id.applyAsLong(item);
			if (highest >= 0 && i > highest)
				newItems++;
			if ((lowest < 0 || i < lowest) && (highest < 0 || i > highest) && page.size() < max)
				page.add(item);
		}
		return page;
	}

	int newItems;

	/** A list answer: {success, payload:[...], numNewPosts}. */
	void okList(JSONArray items) throws IOException {
		JSONObject json = envelope(true, items);
		put(json, "numNewPosts", newItems);
		json(200, json);
	}

	void ok(Object payload) throws IOException {
		json(200, envelope(true, payload));
	}

	void fail(int status, String userInfo, int code) throws IOException {
		JSONObject payload = new JSONObject();
		put(payload, "userInfo", userInfo);
		put(payload, "code", code);
		json(status, envelope(false, payload));
	}

	static JSONObject envelope(boolean success, Object payload) {
		JSONObject json = new JSONObject();
		put(json, "success", success);
		put(json, "payload", payload);
		return json;
	}

	/** Puts value under key; a null value leaves the key out, as the parsers' opt* reads expect. */
	static JSONObject put(JSONObject json, String key, Object value) {
		try {
			return json.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	void json(int status, JSONObject body) throws IOException {
		send(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The connection drops before the answer goes out (StubServer.loseAnswer). */
	boolean lost;

	void send(int status, String contentType, byte[] data) throws IOException {
		if (lost) {
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	private void add(String name, String value) {
		if (name.endsWith("[]"))
			name = name.substring(0, name.length() - 2);
		List<String> values = params.get(name);
		if (values == null)
			params.put(name, values = new ArrayList<String>());
		values.add(value);
	}

	private void parseForm(String form) throws UnsupportedEncodingException {
		if (form == null || form.isEmpty())
			return;
		for (String pair : form.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			add(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
	private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");

	/** Splits a multipart/form-data body; parts with a filename go to files, the others to params. */
	private void parseMultipart(byte[] body, String type) {
		Matcher b = BOUNDARY.matcher(type);
		if (!b.find())
			return;
		// ISO-8859-1 maps each byte to one char, so string indices are byte offsets.
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + b.group(1);
		int pos = text.indexOf(delimiter);
		while (pos >= 0) {
			int start = pos + delimiter.length();
			if (text.startsWith("--", start))
				break;
			int headersEnd = text.indexOf("\r\n\r\n", start);
			int next = text.indexOf("\r\n" + delimiter, headersEnd);
			if (headersEnd < 0 || next < 0)
				break;
			String headers = text.substring(start, headersEnd);
			Matcher name = NAME.matcher(headers);
			if (name.find()) {
				int from = headersEnd + 4;
				byte[] data = new byte[next - from];
				System.arraycopy(body, from, data, 0, data.length);
				if (FILENAME.matcher(headers).find())
					files.put(name.group(1), data);
				else
					add(name.group(1), new String(data, StandardCharsets.UTF_8));
			}
			pos = next + 2;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}
}

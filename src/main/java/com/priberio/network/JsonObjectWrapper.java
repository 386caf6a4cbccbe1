package com.priberio.network;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Wraps a JSONObject of a server answer. get* throw the JSONException of a missing or mistyped key
 * (getObject and getArray declare it; the others throw it undeclared, as their callers read them
 * outside try blocks); opt* give a default.
 */
public class JsonObjectWrapper {

	private final JSONObject json;

	public JsonObjectWrapper(JSONObject json) {
		this.json = json;
	}

	public JsonObjectWrapper(String json) {
		this(parse(json));
	}

	private static JSONObject parse(String json) {
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <E extends Exception> E unchecked(Exception e) throws E {
		throw (E) e;
	}

	public JSONObject getJsonObject() {
		return json;
	}

	public boolean has(String key) {
		return json.has(key);
	}

	@SuppressWarnings("unchecked")
	public Iterator<String> keys() {
		return json.keys();
	}

	public String getString(String key) {
		try {
			return json.getString(key);
		} catch (JSONException e) {
			throw JsonObjectWrapper.<RuntimeException>unchecked(e);
		}
	}

	public long getLong(String key) {
		try {
			return json.getLong(key);
		} catch (JSONException e) {
			throw JsonObjectWrapper.<RuntimeException>unchecked(e);
		}
	}

	public int getInt(String key) {
		try {
			return json.getInt(key);
		} catch (JSONException e) {
			throw JsonObjectWrapper.<RuntimeException>unchecked(e);
		}
	}

	public boolean getBoolean(String key) {
		try {
			return json.getBoolean(key);
		} catch (JSONException e) {
			throw JsonObjectWrapper.<RuntimeException>unchecked(e);
		}
	}

	public JSONArray getArray(String key) throws JSONException {
		return json.getJSONArray(key);
	}

	public JsonObjectWrapper getObject(String key) throws JSONException {
		return new JsonObjectWrapper(json.getJSONObject(key));
	}

	/** The boolean value, or null when the key is missing or null. */
	public Boolean getBooleanOrNull(String key) {
		return json.isNull(key) ? null : Boolean.valueOf(json.optBoolean(key));
	}

	public String optString(String key) {
		return json.optString(key);
	}

	public long optLong(String key) {
		return json.optLong(key);
	}

	public int optInt(String key) {
		return json.optInt(key);
	}

	public boolean optBoolean(String key) {
		return json.optBoolean(key);
	}

	/** The number, or null when the key is missing or null. */
	public Double optDouble(String key) {
		return json.isNull(key) ? null : Double.valueOf(json.optDouble(key));
	}

	public JSONArray optArray(String key) {
		return json.optJSONArray(key);
	}

	public JsonObjectWrapper optObject(String key) {
		JSONObject object = json.optJSONObject(key);
		return object == null ? null : new JsonObjectWrapper(object);
	}

	@Override
	public String toString() {
		return json.toString();
	}
}

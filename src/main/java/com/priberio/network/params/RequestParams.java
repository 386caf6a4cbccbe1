package com.priberio.network.params;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The parameters of a request, in the order they were added. A value is a String, or a String[]
 * sent as the key repeated once per element; file parts make the request multipart.
 */
public class RequestParams {

	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	private final List<FormPart> parts = new ArrayList<FormPart>();

	/** A null value leaves the key out (a form part can't carry one). */
	public void put(String key, String value) {
		if (value != null) {
			values.put(key, value);
		}
	}

	public void put(String key, String[] value) {
		values.put(key, value);
	}

	public void add(String key, String value) {
		put(key, value);
	}

	public void add(String key, String[] value) {
		put(key, value);
	}

	public void add(FormPart part) {
		parts.add(part);
	}

	public Set<String> keys() {
		return values.keySet();
	}

	public Object get(String key) {
		return values.get(key);
	}

	public String getValue(String key) {
		return (String) values.get(key);
	}

	public String[] getValues(String key) {
		return (String[]) values.get(key);
	}

	public List<FormPart> getParts() {
		return parts;
	}
}

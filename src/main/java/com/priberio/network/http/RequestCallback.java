package com.priberio.network.http;

import com.priberio.network.JsonObjectWrapper;

/**
 * Receives the JSON answer of a request on the main thread; null when the request failed.
 * RequestManager.cancelRequests sets cancelled, after which the answer is to be dropped.
 */
public abstract class RequestCallback {

	protected volatile boolean cancelled;

	public void cancel() {
		cancelled = true;
	}

	public abstract void onResponse(JsonObjectWrapper json);
}

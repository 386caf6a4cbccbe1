/*
 * Base for the request classes: a subclass supplies the URL, HTTP method, parser and parameters,
 * and execute hands them to the shared RequestManager. The reply comes back through
 * responseHandler, which parses the JSON and forwards the typed result to the caller's Callback.
 * Subclass constructors call execute after filling params, so any field that getUrl or the flags
 * read must be set before that call.
 */
package com.priberio.network.request;

import com.priberio.config.FeedLoader;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.RequestManager;
import com.priberio.network.http.RequestCallback;
import com.priberio.network.params.RequestParams;

public abstract class NetworkRequest<T extends ParsedResponse> {
	protected RequestParams params;

	protected RequestCallback responseHandler;

	protected FeedLoader feedLoader;

	protected Callback<T> callback;

	protected boolean showDialog = true;

	protected boolean useCache = false;

	protected boolean forceRefresh = false;
	protected abstract String getUrl();

	protected abstract ParsedResponse parseResponse(JsonObjectWrapper json);

	public NetworkRequest(Callback<T> callback) {
		this.callback = callback;
		this.params = new RequestParams();

		// Nothing is delivered when no callback was given or the request was cancelled. A null
		// reply reaches the callback as null without parsing, and the cast to T relies on
		// parseResponse returning the subclass's declared type.
		responseHandler = new RequestCallback() {
			@Override
			public void onResponse(JsonObjectWrapper json) {
				if (NetworkRequest.this.callback == null || cancelled)
					return;

				if (json == null) {
					NetworkRequest.this.callback.onDone(null);
				} else {
					T parsed = (T) parseResponse(json);
					NetworkRequest.this.callback.onDone(parsed);
				}
			}
		};
	}

	protected abstract HttpMethod getMethod();

	protected boolean needsAuth() {
		return false;
	}

	/**
	 * Only the two GET variants pass useCache and forceRefresh, and they differ only in the last
	 * flag: false for GET, true for CANCEL_PROTECTED_GET.
	 */
	public final void execute() {
		switch (getMethod()) {
		case GET:
			RequestManager.getInstance().addRequest(getUrl(), params,
					responseHandler, showDialog, useCache, forceRefresh, needsAuth(), false);
			break;
		case CANCEL_PROTECTED_GET:
			RequestManager.getInstance().addRequest(getUrl(), params,
					responseHandler, showDialog, useCache, forceRefresh, needsAuth(), true);
			break;
		case POST:
			RequestManager.getInstance().post(getUrl(), params,
					responseHandler, showDialog, needsAuth());
			break;
		case PUT:
			RequestManager.getInstance().put(getUrl(), params, responseHandler,
					showDialog, needsAuth());
			break;
		case DELETE:
			RequestManager.getInstance().delete(getUrl(), params,
					responseHandler, showDialog, needsAuth());
			break;
		}
	}
}

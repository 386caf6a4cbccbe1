/*
 * Runs a GET with the params in the query string on the caller's thread. It posts the parsed JSON,
 * or null if anything failed, to the callback on the main thread through one shared Handler.
 * Subclasses replace createRequest to send other methods.
 */
package com.priberio.network.http;

import android.os.Handler;
import android.os.Looper;

import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.NetworkUtils;
import com.priberio.network.RequestManager;
import com.priberio.network.params.RequestParams;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.util.EntityUtils;

/**
 * A GET with its params in the query string. The JSON answer (null on failure) reaches the
 * callback on the main thread.
 */
public class BaseRequest implements PendingRequest {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	protected final String url;

	protected final RequestParams params;

	private final RequestCallback callback;

	private final boolean needsAuth;

	public BaseRequest(String url, RequestParams params, RequestCallback callback, boolean needsAuth) {
		this.url = url;
		this.params = params;
		this.callback = callback;
		this.needsAuth = needsAuth;
	}

	@Override
	public boolean needsAuth() {
		return needsAuth;
	}

	protected HttpRequestBase createRequest() throws Exception {
		String query = NetworkUtils.buildQueryString(params);
		// A url of ".../posts?a=1" with the query "b=2" becomes ".../posts?a=1&b=2"; an empty
		// query sends the url unchanged.
		return new HttpGet(query.length() == 0 ? url : url + (url.indexOf('?') < 0 ? '?' : '&') + query);
	}

	@Override
	public void execute(HttpClient client) throws Exception {
		JsonObjectWrapper json = null;
		try {
			HttpRequestBase request = createRequest();
			NetworkUtils.addDefaultHeaders(request);
			HttpResponse response = client.execute(request);
			json = new JsonObjectWrapper(EntityUtils.toString(response.getEntity(), "UTF-8"));
		} finally {
			deliver(json);
		}
	}

	private void deliver(final JsonObjectWrapper json) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// RequestManager is told of the delivery before the callback runs.
				RequestManager.getInstance().onDelivered(callback);
				callback.onResponse(json);
			}
		});
	}
}

package com.priberio.network;

import com.priberio.network.http.BaseRequest;
import com.priberio.network.http.HttpRequest;
import com.priberio.network.http.RequestCallback;
import com.priberio.network.params.RequestParams;
import com.priberio.network.request.HttpMethod;
import com.priberio.network.requests.PrimaryRequestsExecutor;
import com.priberio.network.requests.SecondaryRequestsExecutor;
import com.priberio.session.UserSession;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Sends the app's API requests off the main thread, with the session's access token, and keeps
 * track of the pending ones so they can be cancelled. Cancel-protected GETs run on their own
 * executor and survive cancelRequests(false). No progress dialog is shown here (showDialog is
 * accepted and left to the screens).
 */
public final class RequestManager {

	private static RequestManager instance;

	private final PrimaryRequestsExecutor primaryExecutor = new PrimaryRequestsExecutor();

	private final SecondaryRequestsExecutor secondaryExecutor = new SecondaryRequestsExecutor();

	/** Pending callbacks, mapped to whether they are cancel-protected. */
	private final Map<RequestCallback, Boolean> pending = new HashMap<RequestCallback, Boolean>();

	/** Last answers of GETs sent with useCache, by URL and query (the user's token among them). */
	private final Map<String, JsonObjectWrapper> cache = new HashMap<String, JsonObjectWrapper>();

	public static synchronized RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	/**
	 * Sends a GET. With useCache the answer is kept, and given again when a later send of the same
	 * request gets no answer, unless forceRefresh is set.
	 */
	public void addRequest(String url, RequestParams params, final RequestCallback callback, boolean showDialog,
			boolean useCache, final boolean forceRefresh, boolean needsAuth, boolean cancelProtected) {
		addToken(params);
		final String cacheKey = url + '?' + NetworkUtils.buildQueryString(params);
		RequestCallback handler = callback;
		if (useCache) {
			handler = new RequestCallback() {
				@Override
				public void onResponse(JsonObjectWrapper json) {
					synchronized (cache) {
						if (json != null) {
							cache.put(cacheKey, json);
						} else if (!forceRefresh) {
							json = cache.get(cacheKey);
						}
					}
					if (!cancelled) {
						callback.onResponse(json);
					}
				}
			};
		}
		track(handler, cancelProtected);
		if (cancelProtected) {
			secondaryExecutor.execute(new BaseRequest(url, params, handler, needsAuth));
		} else {
			primaryExecutor.execute(new HttpRequest(HttpMethod.GET, url, params, handler, needsAuth));
		}
	}

	public void post(String url, RequestParams params, RequestCallback callback, boolean showDialog, boolean needsAuth) {
		send(HttpMethod.POST, url, params, callback, needsAuth);
	}

	public void put(String url, RequestParams params, RequestCallback callback, boolean showDialog, boolean needsAuth) {
		send(HttpMethod.PUT, url, params, callback, needsAuth);
	}

	public void delete(String url, RequestParams params, RequestCallback callback, boolean showDialog, boolean needsAuth) {
		send(HttpMethod.DELETE, url, params, callback, needsAuth);
	}

	private void send(HttpMethod method, String url, RequestParams params, RequestCallback callback, boolean needsAuth) {
		addToken(params);
		track(callback, false);
		primaryExecutor.execute(new HttpRequest(method, url, params, callback, needsAuth));
	}

	/**
	 * The user's private token once signed in, else the public one; a token the request already
	 * carries is kept, and the session is then not asked (logout's request, sent once the session
	 * is cleared, would build it again with the stored me).
	 */
	private static void addToken(RequestParams params) {
		if (params.get("access_token") != null) {
			return;
		}
		UserSession session = UserSession.getInstance();
		String token = session.getPrivateAccessToken();
		if (token == null) {
			token = session.getPublicAccessToken();
		}
		if (token != null) {
			params.put("access_token", token);
		}
	}

	private synchronized void track(RequestCallback callback, boolean cancelProtected) {
		pending.put(callback, cancelProtected);
	}

	/** Called on the main thread before an answer reaches its callback. */
	public synchronized void onDelivered(RequestCallback callback) {
		pending.remove(callback);
	}

	/**
	 * Drops the answers of the pending requests; cancel-protected ones only when all is set.
	 */
	public synchronized void cancelRequests(boolean all) {
		Iterator<Map.Entry<RequestCallback, Boolean>> it = pending.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<RequestCallback, Boolean> entry = it.next();
			if (all || !entry.getValue()) {
				entry.getKey().cancel();
				it.remove();
			}
		}
	}
}

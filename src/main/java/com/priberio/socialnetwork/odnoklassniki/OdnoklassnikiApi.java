/*
 * Both public overloads end in the five-argument callMethod, which runs the request on the calling
 * thread through the shared OdnoklassnikiSession. The reply reaches the callback before the method
 * returns.
 */
package com.priberio.socialnetwork.odnoklassniki;

import android.content.Context;

import com.priberio.log.ErrorLogger;

import java.util.Map;

/**
 * Calls an Odnoklassniki API method through the session. The reply goes to the callback; the
 * result says whether the call went through.
 */
public final class OdnoklassnikiApi {

	private OdnoklassnikiApi() {
	}

	public static boolean callMethod(String method, String httpMethod, Map<String, String> params, OdnoklassnikiFriendsCallback callback,
			Context context) {
		// OdnoklassnikiSession.create must have run first; otherwise no request is made and the
		// callback never hears.
		if (!OdnoklassnikiSession.isInitialized()) {
			return false;
		}
		try {
			String response = OdnoklassnikiSession.getInstance().request(method, params, httpMethod);
			// A null callback is allowed: the call still runs and only the result tells of it.
			if (callback != null) {
				callback.onResponse(response);
			}
			return true;
		} catch (Exception e) {
			ErrorLogger.logError("OdnoklassnikiApi", method + " failed", e);
			return false;
		}
	}

	public static boolean callMethod(String method, String httpMethod, Map<String, String> params, OdnoklassnikiFriendsCallback callback) {
		return callMethod(method, httpMethod, params, callback, null);
	}

	public static boolean request(String method, String httpMethod, Map<String, String> params, OdnoklassnikiFriendsCallback callback,
			Context context) {
		return callMethod(method, httpMethod, params, callback, context);
	}
}

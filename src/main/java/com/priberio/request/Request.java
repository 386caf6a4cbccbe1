/*
 * Base for the API calls: executeAPI attaches the stored session, getStrResponse sends the
 * parameters either in the query string or as a form body and reads the reply, and the reply is
 * parsed as JSON. A reply with success false and payload code 401 triggers one silent re-login
 * through tryToRestoreSessionId and one resend; if that fails, the login screen is opened. A reply
 * without a true success flag comes back as null, and subclasses store the result in the shared
 * json field. Each send also reports the URL path to Google Analytics and sets a User-Agent built
 * from app, device and locale.
 */
package com.priberio.request;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.priberio.util2.CommonUtils;
import com.priberio.data.ScreenStack;
import com.priberio.exception.NetworkException;
import com.priberio.session.UserSession;
import com.priberio.userdetails.UserDetails;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Request {
	/**
	 * These are compared with equals in getStrResponse; a method string matching none of them is
	 * sent as a plain GET with no query string.
	 */
	public static String HTTP_METHOD_POST = "POST";
	public static String HTTP_METHOD_PUT = "PUT";
	public static String HTTP_METHOD_GET = "GET";
	public static String HTTP_METHOD_DELETE = "DELETE";

	/**
	 * Holds the last parsed reply a subclass stored; it stays null when executeAPI reports
	 * failure.
	 */
	protected JSONObject json;

	protected Context context;

	public Request(Context context) {
		this.context = context;
	}

	/**
	 * Mutates the caller's bundle by adding deviceToken for write methods. Success returns the
	 * whole body; any failure, including an error HTTP status, which makes getInputStream throw,
	 * ends as a NetworkException.
	 */
	protected String getStrResponse(Bundle params, String httpMethod, String strUrl) throws NetworkException {
		HttpURLConnection conn = null;
		// Google Analytics
		sendGoogleAnalyticsReport(strUrl);
		if (httpMethod.equals(HTTP_METHOD_POST) || httpMethod.equals(HTTP_METHOD_PUT) || httpMethod.equals(HTTP_METHOD_DELETE)) {
			params.putString("deviceToken", CommonUtils.getDigestedDeviceId(context));
		}
		// GET and DELETE send their parameters in the query string
		if (httpMethod.equals(HTTP_METHOD_GET) || httpMethod.equals(HTTP_METHOD_DELETE)) {
			// For example, ".../media/5" with params a=1 becomes ".../media/5?a=1".
			strUrl = strUrl + "?" + encodeUrl(params);
		}
		try {
			URL url = new URL(strUrl);
			if (url.getProtocol().toLowerCase().equals("https")) {
				HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
				conn = https;
			} else {
				conn = (HttpURLConnection) new URL(strUrl).openConnection();
			}
			conn.setRequestProperty("User-Agent", getRequestSignature());
			conn.setRequestProperty("http.keepAlive", "true");
			// for supporting Http Post and Put Methods
			if (httpMethod.equals(HTTP_METHOD_POST) || httpMethod.equals(HTTP_METHOD_PUT)) {
				conn.setRequestMethod(httpMethod);
				conn.setDoOutput(true);
				// POST and PUT carry the same form encoding as the body, written as UTF-8.
				conn.getOutputStream().write((encodeUrl(params)).getBytes("UTF-8"));
			} else
			// for supporting Http delete method
			if (httpMethod.equals(HTTP_METHOD_DELETE)) {
				conn.setRequestMethod(HTTP_METHOD_DELETE);
				
			}
			
			
			return read(conn.getInputStream());
		} catch (Exception e) {
			try {
				// The error body is read only to drain it and is discarded; if conn was never
				// opened, this throws and is ignored.
				read(conn.getErrorStream());
			} catch (Exception ex) {
			}
			throw new NetworkException(e.getMessage());
		}
	}

	protected void sendGoogleAnalyticsReport(String apiCallUrl) {
		try {
			GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
			String version = apiCallUrl.split("/")[3];
			String serverName = "https://apis.host.example/";
			// Keeps the path with its leading slash when the URL starts with this server name,
			// e.g. ".../v1/media/5" becomes "/v1/media/5"; analytics errors are swallowed so they
			// cannot block the request.
			String trackerPageViewUrl = apiCallUrl.substring(serverName.length() - 1);
			tracker.setCustomVar(1, "device", "Android");
			tracker.setCustomVar(2, "version", version);
			tracker.trackPageView(trackerPageViewUrl);

		} catch (Exception e) {
		}
	}

	/**
	 * Produces e.g. "Priberio <appVersion> (ModelX; Android 30; en_US)" from the app version,
	 * Build.MODEL, the SDK level and the default locale.
	 */
	private String getRequestSignature() {
		StringBuilder sb = new StringBuilder();
		sb.append("Priberio" + " ");
		// the app version
		sb.append(CommonUtils.getAppVersion(context, true) + " ");

		// the opening bracket and the device model
		sb.append("(" + getDeviceModelName() + "; ");

		// the OS version
		sb.append("Android" + " ");
		sb.append(getAndroidOsVersion() + "; ");
		// Phone locale
		sb.append(getLocaleLanguage());
		// the closing bracket
		sb.append(")");

		return sb.toString();
	}

	private String getLocaleLanguage() {
		return Locale.getDefault().toString();
	}

	private String getDeviceModelName() {
		return Build.MODEL;
	}

	private String getAndroidOsVersion() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	@SuppressWarnings("unused")
	private void showInLog(String str) {
		int i = 0;
		StringBuilder sb = new StringBuilder(str);
		while (sb.length() > 4000) {
			Log.d("DEBUG", i + "=" + sb.substring(0, 4000));
			sb.delete(0, 4000);
			i++;
		}
		Log.d("DEBUG", i + "=" + sb.substring(0, sb.length() - 1));
	}

	protected JSONObject executeUserAPI(String userApiToPerform) throws NetworkException {
		// Issues a GET to the current user's URL plus "/" and the given path.
		return executeAPI(getUserInfoRetrieveUrl() + "/" + userApiToPerform);
	}

	protected JSONObject executeAPI(String strUrl) throws NetworkException {
		return executeAPI(new Bundle(), strUrl);
	}

	protected JSONObject executeAPI(Bundle params, String strUrl) throws NetworkException {
		return executeAPI(params, Request.HTTP_METHOD_GET, strUrl);
	}

	protected JSONObject executeAPI(String httpMethod, String strUrl) throws NetworkException {
		return executeAPI(new Bundle(), httpMethod, strUrl);
	}

	// executeAPI() with Advanced SessionId validation for all Login Types. 

	protected JSONObject executeAPI(Bundle params, String httpMethod, String strUrl) throws NetworkException {
		// The session is attached only when one is stored; the same key is overwritten after a
		// re-login.
		if (getSessionID() != null) {
			params.putString("moblliSession", getSessionID());
		}
		String strResponse = getStrResponse(params, httpMethod, strUrl);

		JSONObject currentJsonResponse;
		try {
			currentJsonResponse = new JSONObject(strResponse);
		} catch (JSONException e) {
			// A body that is not a JSON object is reported as a network failure.
			throw new NetworkException();
		}

		// Only one retry is made. After showing the login screen, the expired reply still reaches
		// the check below and yields null.
		if (isSessionIdExpired(currentJsonResponse)) {
			boolean isSessionIdRecovered = tryToRestoreSessionId();
			if (isSessionIdRecovered) {
				params.putString("moblliSession", getSessionID());
				strResponse = getStrResponse(params, httpMethod, strUrl);
				try {
					currentJsonResponse = new JSONObject(strResponse);
				} catch (JSONException e) {
					throw new NetworkException();
				}
				
				if (isSessionIdExpired(currentJsonResponse)) {
					ScreenStack.getInstance().showLoginScreen(context);
				}
			} else {				
				ScreenStack.getInstance().showLoginScreen(context);
			}
		}

		// Any reply whose success is false or missing returns null, so callers that dereference
		// the result end in their own catch.
		if (isFailedRequest(currentJsonResponse)) {
			return null;
		}

		return currentJsonResponse;
	}
	
	
	/**
	 * Username and password win over a stored Facebook token. A successful login replaces the
	 * stored session id but keeps the current user id; any exception during the login leaves the
	 * result false.
	 */
	protected boolean tryToRestoreSessionId() {
		String userName = UserDetails.getInstance(context).getUsername();
		String userPassword = UserDetails.getInstance(context).getPassword();
		String fbToken = UserSession.getInstance().getFacebookAccessToken();
		boolean isLoginRequestPerformed = false;
		JSONObject response;		

		boolean couldLoginWithUsernameAndPassword = ((userName != null) && (userPassword != null) && (!TextUtils.isEmpty(userName)) && (!TextUtils.isEmpty(userPassword)));
		boolean couldLoginWithFacebook = ((fbToken != null) && (!TextUtils.isEmpty(fbToken)));
		
		
		if (couldLoginWithUsernameAndPassword || couldLoginWithFacebook) {
			Bundle params = new Bundle();
			if (couldLoginWithUsernameAndPassword) {
				params.putString("signin[username]", userName);
				params.putString("signin[password]", userPassword);
			} else { // then couldLoginWithFacebook				
				// The Facebook id is fetched with the token before the login request is built.
				String fbUserId = new GetFacebookUserId(fbToken).getId();
				params.putString("signin[fb_id]", fbUserId);
				params.putString("signin[fb_more]", "access_token=" + fbToken);
			}

			LoginUserRequest loginUser = new LoginUserRequest(context, params);
			isLoginRequestPerformed = false;
			
			try {
				response = loginUser.getResponse();

				// success is compared as text, so any value except "false" counts as a login; a
				// missing key throws into the catch.
				if ((response != null) && (!response.getString("success").equalsIgnoreCase("false"))) {
					UserDetails.getInstance(context).setLoggedInUserDetails(
							UserDetails.getInstance(context).getId(), response.getString("session_id"));
					isLoginRequestPerformed = true;				
				} else {
					isLoginRequestPerformed = false;
				}
			} catch (Exception e) {	
			}
		} else {		
			isLoginRequestPerformed = false;
		}
		return isLoginRequestPerformed;
	}

	protected boolean isFailedRequest(JSONObject currentJsonResponse) {
		try {
			// A missing or non-boolean success counts as failed.
			return !currentJsonResponse.getBoolean("success");
		} catch (Exception e) {
			return true;
		}
	}

	protected boolean isSessionIdExpired(JSONObject currentJsonResponse) {
		try {
			// Expired only for a reply such as {"success":false,"payload":{"code":401}}; a missing
			// payload or code falls to false.
			return (!currentJsonResponse.getBoolean("success")) && (currentJsonResponse.getJSONObject("payload").getInt("code") == 401);

		} catch (Exception e) {
			return false;// else if exception happened then SessionId id not found
		}
	}

	protected String getSessionID() {
		return UserDetails.getInstance(context).getSessionId();
	}

	protected String getUserInfoRetrieveUrl() {
		return APIConstants.getUserBaseUrl(context) + UserDetails.getInstance(context).getId();
	}

	/**
	 * Lines are joined without separators, so newlines in the body are dropped; the stream is
	 * closed only when reading completes.
	 */
	protected String read(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		BufferedReader r = new BufferedReader(new InputStreamReader(in), 1000);
		for (String line = r.readLine(); line != null; line = r.readLine()) {
			sb.append(line);
		}
		in.close();
		return sb.toString();
	}

	/**
	 * Null gives "". Keys are written as-is and values are UTF-8 form-encoded, in keySet order; a
	 * String[] repeats its key, so Users[]=[a,b] gives "Users[]=a&Users[]=b".
	 */
	protected String encodeUrl(Bundle parameters) throws NetworkException {
		String encodedStr = null;
		if (parameters == null) {
			encodedStr="";
		}else{
		StringBuilder sb = new StringBuilder();
		try {
			boolean first = true;
			for (String key : parameters.keySet()) {
				if (parameters.get(key) instanceof String[]) {
					String[] fewValuesArray = parameters.getStringArray(key); 
					for(String value:fewValuesArray){
						if (first) {
							first = false;
						} else {
							sb.append("&");
						}
						sb.append(key + "=" + URLEncoder.encode(value, "UTF-8"));
					}
				} else {
					if (first) {
						first = false;
					} else {
						sb.append("&");
					}
					sb.append(key + "=" + URLEncoder.encode(parameters.getString(key), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new NetworkException();
		}
		encodedStr=sb.toString();
		}
		return encodedStr;
	}
}

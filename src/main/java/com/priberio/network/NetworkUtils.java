package com.priberio.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

import com.priberio.config.ConfigurationManager;
import com.priberio.global.GlobalContext;
import com.priberio.log.ErrorLogger;
import com.priberio.network.params.RequestParams;
import com.priberio.network.response.ApiResult;
import com.priberio.session.UserSession;
import com.priberio.util2.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProxySelector;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Common network utilities
 */
public final class NetworkUtils {

	/**
	 * Determine if there is currently a network connectivity (i.e. the device is connected to a network)
	 */
	public static boolean isNetworkAvailable() {
		// Returns false when there is no active network at all, since getActiveNetworkInfo() then
		// gives null. A network that exists but is not yet connected also counts as unavailable.
		boolean connected = false;
		Context context = GlobalContext.getInstance();
		ConnectivityManager connectivityMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityMgr.getActiveNetworkInfo();
		if (activeNetwork != null) {
			connected = activeNetwork.isConnected();
		}
		return connected;
	}

	/**
	 * The function takes in a RequestParams object and builds a URL query strings out of it.
	 * Support multiple parameters with the same name, by allowing String[] values in the RequestParams object
	 * 
	 * @param requestParams
	 *            the parameters to encode, may be null
	 * @return the query string, or an empty string if no parameters are given
	 */
	public static String buildQueryString(final RequestParams requestParams) {
		// A null params object gives "", so callers can append the result without a null check.
		if (requestParams == null) {
			return "";
		}

		StringBuilder params = new StringBuilder();
		boolean isBegin = true;
		// Pairs are joined by "&" with no leading "?". A key holding a String[] is repeated once
		// per element, e.g. tag = {"a","b"} gives "tag=a&tag=b".
		for (String key : requestParams.keys()) {
			// special handling for String array names, support multiple parameters with same name
			if (requestParams.get(key) instanceof String[]) {
				// An empty array adds nothing for this key.
				String[] values = requestParams.getValues(key);

				for (String value : values) {
					if (isBegin) {
						isBegin = false;
					} else {
						params.append("&");
					}

					params.append(encodeParam(key, value));
				}
			}
			else {
				if (isBegin) {
					isBegin = false;
				} else {
					params.append("&");
				}
	
				params.append(encodeParam(key, requestParams.getValue(key)));
			}
		}
		return params.toString();
	}

	/**
	 * Encode a param to be appended at the end of a URL query string.
	 * 
	 * @return key=UTF-8(value), or an empty string if the value could not be encoded.
	 */
	private static String encodeParam(String key, String value) {
		// Only the value is encoded, not the key. If encoding throws, including for a null value,
		// the result is "" rather than "key=".
		String encodedStr = "";

		try {
			encodedStr = key + "=" + URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			// ignore
		}
		return encodedStr;
	}

	/**
	 * Builds the common "user-agent" string, to be used in http headers.
	 */
	private static String buildUserAgent(Context context) {
		// Example result: "Picfeed <version> (Pixel 4; Android 30; en_US)", with the version taken
		// from CommonUtils.getAppVersion(context, true).
		StringBuilder strBuilder = new StringBuilder();

		// app name and version number
		strBuilder.append("Picfeed ").append(CommonUtils.getAppVersion(context, true));

		// MODEL
		strBuilder.append(" (").append(Build.MODEL);

		// SDK
		strBuilder.append("; Android ").append(String.valueOf(Build.VERSION.SDK_INT));

		// default locale
		strBuilder.append("; ").append(Locale.getDefault().toString()).append(")");

		return strBuilder.toString();
	}

	/**
	 * Adds to the http request the platform, device and version headers, the 'Accept-Language' header and the
	 * user-agent header; these headers describe the mobile device and its locale settings.
	 */
	public static void addDefaultHeaders(HttpRequestBase request) {
		request.addHeader("priberio_platform", "Android");

		// Locale.toString() gives forms such as "en_US", with an underscore.
		request.addHeader("Accept-Language", Locale.getDefault().toString());
		request.addHeader("priberio_udid", CommonUtils.getDigestedDeviceId(GlobalContext.getInstance()));
		request.addHeader("priberio_version", CommonUtils.getAppVersion(GlobalContext.getInstance(), false));
		request.addHeader("priberio_device", Build.MODEL);
		request.addHeader("User-Agent", buildUserAgent(GlobalContext.getInstance()));
	}

	/**
	 * Create common http client for network API calls
	 */
	public static HttpClient createHttpClient(int readTimeout) {
		// Returns null if any step throws. The error is logged, and callers must check for null.
		DefaultHttpClient httpClient = null;
		try {
			// Create basic params for the client
			PoolingClientConnectionManager schemeRegistry = new PoolingClientConnectionManager();
			schemeRegistry.closeExpiredConnections();
			HttpParams httpParameters = new BasicHttpParams();
			// Set timeout for socket connect
			httpParameters.setIntParameter("http.connection.timeout",
					ConfigurationManager.getInstance().getInt("Communication.TimeoutConnectionMS", 10000));
			// Set readTimeout for socket response read
			httpParameters.setIntParameter("http.socket.timeout", readTimeout);

			// Create the HttpClient and set the user-agent for its requests
			httpClient = new DefaultHttpClient(schemeRegistry, httpParameters);

			// route requests according to the system proxy selector
			httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(httpClient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));

			httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
			// This is the same string buildUserAgent gives for the User-Agent value in
			// addDefaultHeaders.
			httpClient.getParams().setParameter("http.useragent", buildUserAgent(GlobalContext.getInstance()));
		} catch (Exception e) {
			httpClient = null;
			ErrorLogger.logError("NetworkUtils", "Error while creating Http Client : " + e.getMessage());
		}
		return httpClient;
	}

	/**
	 * Fetches private access token and saves it locally
	 * 
	 * @return a successful {@link ApiResult}, or null in case of error
	 */
	public static ApiResult saveAccessToken(JsonObjectWrapper result) {
		// Stays null when result is null or when any read below fails.
		ApiResult apiResult = null;
		try {
			// saves private access token, and refresh token locally
			if (result != null) {
				// All three fields are read before the session is touched, so a missing field
				// throws here and leaves the stored tokens unchanged.
				String privateToken = result.getString("access_token");
				String refreshToken = result.getString("refresh_token");
				// save expires_in as expiry time timestamp in ms since Epoch
				long expiresInSeconds = result.getLong("expires_in");
				// expires_in is in seconds and is stored as an absolute time. For example, 3600
				// becomes 3,600,000 ms added to currentTimeMillis.
				long expiryMs = expiresInSeconds * 1000;

				UserSession.getInstance().setPrivateAccessToken(privateToken);
				UserSession.getInstance().setRefreshToken(refreshToken);
				UserSession.getInstance().setAccessTokenExpiryTimestamp(System.currentTimeMillis() + expiryMs);

				apiResult = new ApiResult(true);
			}
		} catch (Exception e) {
			ErrorLogger.logError("NetworkUtils", "Private access token fetching failed : " + e.getMessage());
		}
		return apiResult;
	}

	/**
	 * Downloads online file and save to inner file storage.
	 * 
	 * @param context
	 *            a request context
	 * @param url
	 *            the URL of the file to download
	 * @param newFileRelativePath
	 *            the name of the destination file in the app's private storage
	 */
	public static void saveToFile(Context context, String url, String newFileRelativePath) throws IOException {
		FileOutputStream outputStream = context.openFileOutput(newFileRelativePath, Context.MODE_PRIVATE);
		// This method owns the file stream and closes it when the download ends.
		boolean completed = false;
		try {
			download(url, outputStream);
			completed = true;
		} finally {
			outputStream.close();
			if (!completed) {
				context.deleteFile(newFileRelativePath);
			}
		}
	}

	/**
	 * Downloads online content using a URL and write it to the given output stream
	 */
	public static void download(String url, OutputStream outputStream) throws IOException {
		URL urlObj = new URL(url);
		fetch(urlObj, outputStream, false);
	}

	/**
	 * Loads bytes from a URL and writes them to the given stream <p> If {@code cache} is true, the bytes are also
	 * returned and can be used for other purposes
	 */
	public static byte[] fetch(URL url, OutputStream writeTo, boolean cache) throws IOException {
		InputStream inputStream = null;
		ByteArrayOutputStream bufferStream = null;
		HttpURLConnection httpConn = null;

		// Open URL connection
		URLConnection conn = url.openConnection();

		try {
			// Check HTTP response code
			if (conn instanceof HttpURLConnection) {
				httpConn = (HttpURLConnection)conn;
				// getResponseCode() sends the request. Any status other than 200, including other 2xx
				// codes, throws an IOException such as "HTTP 404" before the body is read. Non-HTTP
				// connections skip this check.
				int resultCode = httpConn.getResponseCode();

				// If result code is different than 200, throw an exception
				if (resultCode != 200) {
					throw new IOException("HTTP " + resultCode);
				}
			}

			// set up the input stream
			inputStream = conn.getInputStream();
			if (cache) {
				bufferStream = new ByteArrayOutputStream();
			}

			byte[] buf = new byte[1024];
			int len = 0;

			// Start receiving data and write it on the given output stream
			while ((len = inputStream.read(buf)) >= 0) {
				writeTo.write(buf, 0, len);

				// Buffer the input stream if result should be returned
				if (cache) {
					bufferStream.write(buf, 0, len);
				}
			}

			// writeTo is flushed but not closed, because the caller owns it.
			writeTo.flush();

			if (bufferStream != null) {
				bufferStream.flush();
			}
		} finally {
			// disconnect URL connection, and close streams
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (final Exception ignored) {}
			}
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}

		// Returns null when cache is false.
		return (bufferStream != null) ? bufferStream.toByteArray() : null;
	}

	/**
	 * Gets bytes from the given URL
	 * 
	 * @param urlStr
	 *            the URL of the resource to download
	 * @throws IOException
	 */
	public static byte[] downloadBytes(String urlStr) throws IOException {
		URL url = new URL(urlStr);

		ByteArrayOutputStream writeTo = new ByteArrayOutputStream();
		// cache is false because writeTo already collects the bytes, and buffering twice would
		// double the memory used.
		fetch(url, writeTo, false);

		return writeTo.toByteArray();
	}
}

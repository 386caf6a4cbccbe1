/*
 * Builds service and thumbnail URLs, runs GET requests on a new thread, and turns JSON responses
 * into filter lists grouped by FilterType. getData resolves the endpoint against the base URL and
 * hands it to callAsyncWebservice, whose listener receives the raw body. Callers then pass that
 * body to resolveFiltersFromJson, which goes through resolveResponse and checkForErrors before
 * reading the payload. Server-side failures surface as CustomException, with the server's text in
 * the error code name.
 */
package com.priberio.filtering.core.network;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.priberio.filtering.domain.Filter;
import com.priberio.filtering.domain.FilterType;
import com.priberio.network.ServerConfig;
import com.priberio.request.APIConstants;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WebServicesHTTP {
	private static String FILTER_THUMBNAIL_API = "filters/thumbs/filter_{0}_100x100.png";
	private static String FILTER_FRAME_THUMBNAIL_API = "filters/thumbs/filter_{0}_100x100.png";
	private static String tag = "WebServices";

	private static String resolveAppServiceUrl(Context context, String API) {
		String returnString = APIConstants.getBaseUrl(context) + API;
		return returnString;
	}

	private static String resolveImageUrl(String imageResource) {
		return ServerConfig.statsUrl + imageResource;
	}

	/**
	 * Formats the id into the template and prefixes the stats URL, so id 42 gives that prefix plus
	 * filters/thumbs/filter_42_100x100.png. The id is passed as a String so MessageFormat does not
	 * group digits, which keeps 1234 as 1234 rather than 1,234.
	 */
	public static String resolveFilterThumbAPI(int filterId, FilterType filterType) {
		Object[] arguments = new Object[1];
		arguments[0] = String.valueOf(filterId);
		if(filterType == FilterType.FRAME) {
			String API = MessageFormat.format(FILTER_FRAME_THUMBNAIL_API, arguments);
			return resolveImageUrl(API);
		}else {
			String API = MessageFormat.format(FILTER_THUMBNAIL_API, arguments);
			return resolveImageUrl(API);
		}

	}

	public static Thread getData(String API, Bundle bundle, Context context,
			WebServiceListener filtersWebServiceListener) {
		String url = resolveAppServiceUrl(context, API);
		return WebServicesHTTP.callAsyncWebservice(url, bundle,
				filtersWebServiceListener, null, false);

	}

	/**
	 * Starts the request thread and returns it already running. The listener is called on that
	 * background thread, so any UI work in it has to be posted to the main thread. An empty body
	 * is reported through onError as a server error, and state is passed back unchanged.
	 */
	private static Thread callAsyncWebservice(final String url,
			final Bundle params, final WebServiceListener listener,
			final Object state, final boolean iswithToken) {
		Thread t = new Thread() {
			@Override
			public void run() {
				try {

					String resp = NetworkUtil.openGetUrl(url, params);
					if (resp.length() == 0) {
						listener.onError(new CustomException("server error"),
								state);
					} else {
						listener.onComplete(resp, state);
					}
				} catch (FileNotFoundException e) {
					listener.onError(e, state);
				} catch (MalformedURLException e) {
					listener.onError(e, state);
				} catch (IOException e) {
					listener.onError(e, state);
				}
			}
		};
		t.start();
		return t;
	}

	public interface WebServiceListener {
		public void onComplete(String result, Object state);

		public void onError(Exception e, Object state);
	}

	/**
	 * A map that is returned holds all four FilterType keys, and a list is empty when the payload
	 * lacks that section. A JSONException while reading the payload is logged, and the lists
	 * filled so far are kept. A CustomException from a Filter constructor propagates to the
	 * caller.
	 */
	public static Map<FilterType, List<Filter>> resolveFiltersFromJson(String valueToParse)
			throws CustomException, JSONException {

		JSONObject resultObject = resolveResponse(valueToParse);

		checkForErrors(resultObject);
		JSONArray jsonArray;

		Map<FilterType, List<Filter>> result = new Hashtable<FilterType, List<Filter>>();

		List<Filter> framesArray = new ArrayList<Filter>();
		List<Filter> filtersArray = new ArrayList<Filter>();
		List<Filter> nearbyArray = new ArrayList<Filter>();

		if (resultObject != null) {
			try {
				checkForErrors(resultObject);
				JSONObject jsonObject = resultObject.getJSONObject("payload");

				if (!jsonObject.isNull("frames")) {
					jsonArray = jsonObject.getJSONArray("frames");

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonItem = jsonArray.getJSONObject(i);

						Filter frame = new Filter(jsonItem, FilterType.FRAME);
						framesArray.add(frame);
					}
				}

				if (!jsonObject.isNull("filters")) {
					jsonArray = jsonObject.getJSONArray("filters");

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonItem = jsonArray.getJSONObject(i);

						Filter filter = new Filter(jsonItem, FilterType.TRANSFORMATION);
						filtersArray.add(filter);
					}
				}

				if (!jsonObject.isNull("nearby")) {
					jsonArray = jsonObject.getJSONArray("nearby");

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonItem = jsonArray.getJSONObject(i);

						Filter neary = new Filter(jsonItem, FilterType.NEAR_BY);
						nearbyArray.add(neary);
					}
				}
			} catch (JSONException e) {
				Log.e(tag, e.getMessage());
			}
		}
		// The BACK_TO_ORIGINAL entry is a single Filter built from null JSON, which carries one
		// identity color-matrix transformation.
		Filter backToOriginalFilter = null;
		try {
			backToOriginalFilter = new Filter(null,
					FilterType.BACK_TO_ORIGINAL);
		} catch (Exception e) {

		}
		ArrayList<Filter> backToOriginalFilterList = new ArrayList<Filter>();
		backToOriginalFilterList.add(backToOriginalFilter);

		result.put(FilterType.BACK_TO_ORIGINAL, backToOriginalFilterList);
		result.put(FilterType.FRAME, framesArray);
		result.put(FilterType.TRANSFORMATION, filtersArray);
		result.put(FilterType.NEAR_BY, nearbyArray);

		return result;
	}

	/**
	 * An empty string is rejected before parsing. Text that is not a JSON object makes the tokener
	 * throw JSONException.
	 */
	public static JSONObject resolveResponse(String response)
			throws JSONException, CustomException {

		if ("".equals(response)) {
			throw new CustomException("Server invalid response");
		}
		JSONObject resultObject = new JSONObject(new JSONTokener(response));

		checkForErrors(resultObject);
		return resultObject;
	}

	/**
	 * A missing success key throws JSONException. On failure the message is built from userInfo:
	 * an array is joined by spaces (["a","b"] gives "a b"), a non-array value is read as a plain
	 * string, and an absent key keeps the login default. The message is stored as the error code
	 * name, while the exception message stays Error.
	 */
	private static void checkForErrors(JSONObject resultObject)
			throws JSONException, CustomException {

		if (!resultObject.getBoolean("success")) {
			String errorMessage = "You should login first.";
			JSONObject errorObject = resultObject.getJSONObject("payload");
			if (errorObject.has("userInfo")) {
				errorMessage = "";
				try {
					JSONArray arrayOfErrors = errorObject
							.getJSONArray("userInfo");
					for (int i = 0; i < arrayOfErrors.length(); i++) {
						errorMessage = errorMessage + ((i > 0) ? " " : "");
						errorMessage = errorMessage
								+ arrayOfErrors.get(i);
					}
				} catch (JSONException e) {
					errorMessage = errorObject.getString("userInfo");
				}

			}
			throw new CustomException("Error", errorMessage);
		}
	}
}

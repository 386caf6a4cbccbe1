package com.priberio.request;

import android.content.Context;
import android.os.Bundle;

/**
 * The name of the place at a position ("London, United Kingdom").
 */
public class GetVerbalLocationByCoordinates extends Request {

	public GetVerbalLocationByCoordinates(Context context, String latitude, String longitude) {
		super(context);
		Bundle params = new Bundle();
		params.putString("lat", latitude);
		params.putString("long", longitude);
		try {
			json = executeAPI(params, APIConstants.getBaseUrl(context) + "location");
		} catch (Exception e) {
		}
	}

	/** Null when the server named none. */
	public String getVerbalLocation() {
		try {
			return json.getJSONObject("payload").getString("location");
		} catch (Exception e) {
			return null;
		}
	}
}

package com.priberio.request;

import android.content.Context;
import android.os.Bundle;

import com.priberio.data.Channel;
import com.priberio.data.FourSquarePlace;
import com.priberio.exception.NetworkException;

import java.util.List;

/**
 * What an upload at a position could go to: the channels and the nearest places, and the
 * position's name.
 */
public class GetUploadRecommendations extends Request {

	public GetUploadRecommendations(Context context, String userId, double latitude, double longitude)
			throws NetworkException {
		super(context);
		Bundle params = new Bundle();
		params.putString("lat", String.valueOf(latitude));
		params.putString("long", String.valueOf(longitude));
		json = executeAPI(params, APIConstants.getUserBaseUrl(context) + userId + "/uploadRecommendations");
		if (json == null) {
			throw new NetworkException();
		}
	}

	public List<Channel> getListOfChannels() {
		return GetSuggestions.parseChannels(json);
	}

	/** Null when the answer holds no places. */
	public List<FourSquarePlace> getListOfPlaces() {
		return Utils.getListOfPlacesForUploadRecommendations(context, json.optJSONObject("payload"));
	}

	public String getLocationText() {
		return json.optJSONObject("payload") == null ? null : json.optJSONObject("payload").optString("location", null);
	}
}

/*
 * Fetches places near a given place, one page per instance, in the constructor. The parsed places
 * and the total result count are then exposed from the stored json.
 */
package com.priberio.request;

import android.content.Context;
import android.os.Bundle;

import com.priberio.data.Place;
import com.priberio.exception.NetworkException;

import java.util.List;

public class GetAroundHerePlaces extends Request {

	/**
	 * FIRST_PAGE is a sentinel meaning "send no page parameter".
	 */
	private static final int FIRST_PAGE = -1;

	public GetAroundHerePlaces(Context context, long placeId) {
		this(context, placeId, FIRST_PAGE);
	}

	public GetAroundHerePlaces(Context context, long placeId, int nextPage) {
		super(context);

		Bundle parameters = new Bundle();
		// The noct and nopl flags are always sent as "1".
		parameters.putString("noct", String.valueOf(1));
		parameters.putString("nopl", String.valueOf(1));

		try {
			// The page parameter is added only for explicit pages. For example, nextPage 3 sends
			// page=3, while the two-argument constructor sends none.
			if (nextPage != FIRST_PAGE) {
				  parameters.putString("page", String.valueOf(nextPage));

			}
			// A network failure leaves json unset, and the getters then see no data.
			this.json = this.executeAPI(parameters, getUrl(placeId));

		} catch (NetworkException e) {
			// no data
		}
	}

	private String getUrl(long placeId) {
		return APIConstants.getPlaceBaseUrl(context) + placeId + "/aroundHere";
	}

	public List<Place> getListOfPlaces() {
		
		return Utils.getListOfPlaces(context, this.json);
	}

	public int getMaxNumberOfPlaces() {

		int maxNumberOfPlaces = 0;

		try {

			// This returns 0 when numResults is absent or json was never set.
			maxNumberOfPlaces = this.json.getInt("numResults");

		} catch (Exception ex) {

		}

		return maxNumberOfPlaces;

	}

}

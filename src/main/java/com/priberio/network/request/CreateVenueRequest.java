/*
 * Creates a venue by POSTing its name and coordinates to the venue endpoint, then turns a
 * successful reply's payload into a PlaceInfo wrapped in a SimpleResult.
 */
package com.priberio.network.request;

import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.places.PlaceInfo;
import com.priberio.network.response.SimpleResult;

public final class CreateVenueRequest extends NetworkRequest {

	@Override
	protected final ParsedResponse parseResponse(JsonObjectWrapper object) {
		return parseBody(object);
	}

	public CreateVenueRequest(Callback<SimpleResult> callback, String name,
			double lat, double lon) {
		super(callback);
		params.add("name", name);
		// Coordinates are sent as text through String.valueOf, e.g. 48.85 becomes "48.85".
		params.add("geo_lat", String.valueOf(lat));
		params.add("geo_long", String.valueOf(lon));

		execute();
	}

	@Override
	protected final String getUrl() {
		return ServerConfig.apiBaseUrl + "venue";
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	private static SimpleResult parseBody(JsonObjectWrapper object) {
		SimpleResult result = null;

		String id;
		String name;
		String imageUrl;
		int distance;

		try {
			boolean success = object.optBoolean("success");
			// payload is fetched before success is checked, so a reply without a payload object
			// throws and yields null even when it reports failure.
			final JsonObjectWrapper payload = object.getObject("payload");

			PlaceInfo place = null;
			if (success) {
				// id, name and iconurl are required here, while distance and both coordinates use
				// the opt readers.
				id = payload.getString("id");
				name = payload.getString("name");
				imageUrl = payload.getString("iconurl");
				distance = payload.optInt("distance");

				place = new PlaceInfo(id, name, imageUrl, distance,
						payload.optDouble("geo_lat").doubleValue(),
						payload.optDouble("geo_long").doubleValue(), true, false);
			}

			result = new SimpleResult(success, place);
		} catch (Exception er) {
			// A null body or any parse error is only printed to stderr, and null is returned
			// instead of a result.
			System.err.println(new StringBuilder(
					"Error parsing reponse to create new place request : ")
					.append(er.getMessage()));
		}

		return result;
	}

}

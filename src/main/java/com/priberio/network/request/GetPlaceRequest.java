/*
 * Fetches one venue from venue/{id}, also sending the id as the id parameter; the constructor
 * starts the call. The payload object becomes a PriberioPlace, which is stored through
 * ReactionSync and then returned in a PlaceResult. A null response or any parse or store error
 * yields null after logging.
 */
package com.priberio.network.request;

import com.priberio.sync.ReactionSync;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.response.PlaceResult;
import com.priberio.scheme.PriberioPlace;

@SuppressWarnings("rawtypes")
public final class GetPlaceRequest extends NetworkRequest {
	private long placeId;

	public GetPlaceRequest(Callback<PlaceResult> callback, long placeId) {
		super(callback);
		this.placeId = placeId;
		this.params.put("id", String.valueOf(this.placeId));
		execute();
	}

	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "venue/" + this.placeId;
	}

	private static PlaceResult parse(JsonObjectWrapper response) {
		if (response != null) {
			try {
				final JsonObjectWrapper payload = response.getObject("payload");
				final PriberioPlace place = new PriberioPlace(payload);
				// Saved before the result is built, so a failure while storing also ends in null.
				new ReactionSync().insertOne(place, "adding place from network");
				return new PlaceResult(place);
			} catch (final Exception e) {
				ErrorLogger.logError("GetPlaceRequest", "PriberioPlace parsing failed: " + e.getMessage());
			}
		}
		return null;
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.GET;
	}

	@Override
	public ParsedResponse parseResponse(JsonObjectWrapper response) {
		return parse(response);
	}

}

package com.priberio.network.request;

import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;
import com.priberio.sync.ChannelSync;
import com.priberio.sync.DiscoverSync;
import com.priberio.global.FeedPageKey;
import com.priberio.global.GlobalContext;
import com.priberio.global.feed.FeedType;
import com.priberio.location.LocationHelper;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.conversation.ChannelListResponse;
import com.priberio.parser.ChannelParser;
import com.priberio.scheme.PriberioChannel;
import com.priberio.scheme.PriberioDiscover;

import org.json.JSONArray;

import java.util.List;

public final class DiscoveryChannelsRequest extends NetworkRequest {

	private final boolean storeDiscover;

	public DiscoveryChannelsRequest(Callback responseCallback) {
		super(responseCallback);
		// Set to false here, so during parsing cacheKey stays null and DataManager is not updated.
		// Channels are still stored through ChannelSync.
		storeDiscover = false;

		// region code sent with the discovery request
		params.put("region", "3003");

		// add the last known location, if there is one
		double[] latlngArr = LocationHelper.getLastLocation(GlobalContext.getInstance());
		// Location is optional: index 0 is latitude and index 1 is longitude. Both are omitted
		// when there is no last location.
		if (latlngArr != null) {
			params.put("geo_lat", String.valueOf(latlngArr[0]));
			params.put("geo_long", String.valueOf(latlngArr[1]));
		}

		execute();
	}

	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "discovery/channels";
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.GET;
	}

	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper response) {
		return parseDiscoveryChannels(response);
	}

	/**
	 * Parses the response JSON from API server after fetching the list of discovery channels
	 * 
	 * @return list of channels, or null if error occurred
	 */
	private ChannelListResponse parseDiscoveryChannels(JsonObjectWrapper result) {
		if (result == null) {
			return null;
		}

		JSONArray jsonChannels = null;
		try {
			FeedPageKey cacheKey = null;
			if (storeDiscover) {
				// check discover ID
				PriberioDiscover discover = DaoQueries.getInstance().getDiscover();
				// If no discover row exists, one is created and inserted first, so it is in
				// storage before its ID is used for the feed key.
				if (discover == null) {
					// create if needed, then save to database
					discover = new PriberioDiscover(10L);
					new DiscoverSync().insertOne(discover, "adding discover from network");
				}

				// prepare the feed key for inserting to database
				cacheKey = new FeedPageKey(FeedType.DISCOVER_CHANNELS, discover.getId());
			}

			jsonChannels = result.getArray("payload");
			List<PriberioChannel> priberioChannels = ChannelParser.parseChannels(jsonChannels, cacheKey);

			// Add the discovery channel data to local persistent storage
			if (priberioChannels != null) {
				new ChannelSync().insertAll(priberioChannels, "adding discover channels from network");
			}

			if (storeDiscover) {
				// set the discover channels to DataManager for display
				DataManager.getInstance().setDiscoverChannels(priberioChannels);
			}
			// A null channel list skips the insert but still produces a ChannelListResponse.
			return new ChannelListResponse(priberioChannels);
		} catch (Exception e) {
			// The exception itself is passed to the logger along with the message, and null is
			// returned.
			ErrorLogger.logError("GetDiscoveryChannelsRequest", "discovery list of channels parsing failed: " + e.getMessage(), e);
		}
		return null;
	}
}

package com.priberio.network.request;

import com.priberio.database.DaoQueries;
import com.priberio.database.DataManager;
import com.priberio.sync.DiscoverSync;
import com.priberio.sync.UserSync;
import com.priberio.global.FeedPageKey;
import com.priberio.global.GlobalContext;
import com.priberio.global.feed.FeedType;
import com.priberio.location.LocationHelper;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.conversation.UserPageResponse;
import com.priberio.parser.UserParser;
import com.priberio.scheme.PriberioDiscover;
import com.priberio.scheme.PriberioUser;

import org.json.JSONArray;

import java.util.List;

/**
 * Make an API to fetch "Suggested Users" on discovery tab
 */
public final class DiscoveryPeopleRequest extends NetworkRequest {

	private final boolean storeDiscover;

	public DiscoveryPeopleRequest(Callback responseCallback) {
		super(responseCallback);
		// Unlike DiscoveryChannelsRequest, this request sets forceRefresh.
		forceRefresh = true;
		// Fixed at false, so cacheKey stays null and DataManager is left unchanged. Users are
		// still stored through UserSync.
		storeDiscover = false;

		// region code sent with the discovery request
		params.put("region", "3002");

		// add the last known location, if there is one
		double[] latlngArr = LocationHelper.getLastLocation(GlobalContext.getInstance());
		// Latitude is taken from index 0 and longitude from index 1. Both are omitted when there
		// is no last location.
		if (latlngArr != null) {
			params.put("geo_lat", String.valueOf(latlngArr[0]));
			params.put("geo_long", String.valueOf(latlngArr[1]));
		}

		execute();
	}

	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "discovery/people";
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.GET;
	}

	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper response) {
		return parseDiscoveryPeople(response);
	}

	/**
	 * parses the response JSON of /discovery/people request - get a list of discovered users
	 * 
	 * @param result
	 *            the JSON response which includes the list of users
	 */
	private UserPageResponse parseDiscoveryPeople(JsonObjectWrapper result) {
		if (result == null) {
			return null;
		}

		JSONArray jsonConversations = null;
		try {
			FeedPageKey cacheKey = null;
			if (storeDiscover) {
				// check discover ID
				PriberioDiscover discover = DaoQueries.getInstance().getDiscover();
				// A missing discover row is created and inserted before its ID is used for the
				// feed key.
				if (discover == null) {
					// create if needed
					discover = new PriberioDiscover(10L);
					new DiscoverSync().insertOne(discover, "adding discover from network");
				}

				// prepare the feed key for inserting to database
				cacheKey = new FeedPageKey(FeedType.DISCOVER_PEOPLE, discover.getId());
			}

			// payload return in JSON format
			jsonConversations = result.getArray("payload");
			// A null list skips the insert but still produces a UserPageResponse.
			List<PriberioUser> users = UserParser.parseUsers(jsonConversations, cacheKey);

			// Add the user data to local persistent storage
			if (users != null) {
				(new UserSync()).insertAll(users, "adding discover users from network");
			}

			if (storeDiscover) {
				// set the discover users to DataManager for display
				(DataManager.getInstance()).setDiscoverPeople(users);
			}
			return new UserPageResponse(users);
		} catch (Exception e) {
			// Logged together with the exception, and null is returned.
			ErrorLogger.logError("GetDiscoveryPeopleRequest", "discovery list of people parsing failed: " + e.getMessage(), e);
		}
		return null;
	}
}

/*
 * Sends a batch of contact identifiers from one social source to the friend discovery endpoint and
 * returns the matching users as a UserPageResponse. The constructor joins the ids into one
 * comma-separated string, stores it under a key chosen by the source, asks for up to 200 results
 * and posts at once.
 */
package com.priberio.network.request;

import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.conversation.UserPageResponse;
import com.priberio.parser.UserParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public final class ImportFriendsFromContactsRequest extends
		NetworkRequest<UserPageResponse> {

	public ImportFriendsFromContactsRequest(Callback<UserPageResponse> callback,
			SocialSource source, String[] socialSourceIds) {
		super(callback);

		String joinedIds;

		// Address-book entries go under emails, and each network goes under ids[N], where N equals
		// the social_id that SocialLoginRequest sends for the same network. All six SocialSource
		// values have a case, so exactly one key is set.
		switch (source) {
		case ADDRESS_BOOK:
			joinedIds = joinStrings(socialSourceIds);
			params.put("emails", joinedIds);
			break;
		case FACEBOOK:
			joinedIds = joinStrings(socialSourceIds);
			params.put("ids[1]", joinedIds);
			break;
		case TWITTER:
			joinedIds = joinStrings(socialSourceIds);
			params.put("ids[2]", joinedIds);
			break;
		case GPLUS:
			joinedIds = joinStrings(socialSourceIds);
			params.put("ids[8]", joinedIds);
			break;
		case VKONTAKTE:
			joinedIds = joinStrings(socialSourceIds);
			params.put("ids[6]", joinedIds);
			break;
		case ODNOKLASSNIKI:
			joinedIds = joinStrings(socialSourceIds);
			params.put("ids[7]", joinedIds);
			break;
		}

		// request as many contacts as possible
		params.put("max_per_page", "200");
		execute();
	}

	@Override
	public String getUrl() {
		return ServerConfig.apiBaseUrl + "discovery/friends";
	}

	/**
	 * Null or empty input gives an empty string. Otherwise each entry gets a trailing ", " and the
	 * last two characters are cut, so {"a","b"} becomes "a, b".
	 */
	private static String joinStrings(String[] strings) {
		if (strings == null || strings.length == 0) {
			return "";
		}
		final StringBuilder s = new StringBuilder();
		for (String string : strings) {
			s.append(string).append(", ");
		}
		// remove last comma
		s.delete(s.length() - 2, s.length());
		return s.toString();
	}

	@Override
	protected HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	public UserPageResponse parseResponse(JsonObjectWrapper json) {
		return parseFriends(json);
	}

	/**
	 * A successful reply without a payload means no matches and gives an empty list; otherwise the
	 * payload array is parsed into users. Any exception is logged and null is returned.
	 */
	private static UserPageResponse parseFriends(JsonObjectWrapper json) {

		if (json != null) {
			try {
				boolean success = json.optBoolean("success");
				if (success && !json.has("payload")) {
					return new UserPageResponse(new ArrayList());
				}
				JSONArray usersJson = json.getArray("payload");
				List users = UserParser.parseUsers(usersJson, null);
				return new UserPageResponse(users);
			} catch (Exception e) {
				ErrorLogger.logError("ImportFriendsFromContacts",
						"Json parsing failed : " + e.getMessage());
			}

		}
		return null;
	}

}

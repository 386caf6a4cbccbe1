/*
 * Builds and sends a post upload: the constructor turns UploadPostParams into form parameters,
 * logs a POST_MEDIA analytics event describing the post, then POSTs to the post endpoint. The
 * upload params are kept so that a successful reply is returned with the parsed post in a
 * PostActionResult, while a failed reply carries the server's userInfo.
 */
package com.priberio.network.request;

import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.global.GlobalContext;
import com.priberio.log.ErrorLogger;
import com.priberio.location.LocationHelper;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.response.PostActionResult;
import com.priberio.parser.PostParser;
import com.priberio.session.UserSession;

public final class UploadPostRequest extends NetworkRequest {
	
	private UploadPostParams uploadParams;
	
	@Override
	protected final ParsedResponse parseResponse(JsonObjectWrapper object) {
		
		return parseBody(object);
	}

	public UploadPostRequest(Callback<PostActionResult> callback, UploadPostParams post,
			String madeBy) {
		super(callback);
		
		this.uploadParams = post;
		
		// inviteAll takes precedence over inviteList; a null or empty list sends no invite
		// parameter at all.
		if (post.inviteAll) {
			params.add("invite_list", "all");
		} else {
			if (post.inviteList != null && post.inviteList.length != 0) {
				params.add("invite_list[]", post.inviteList);
			}
		}

		params.add("type", post.mediaType.getValue());
		params.add("owner_id", String.valueOf(UserSession.getInstance().getId()));
		params.add("file", post.filePath);
		
		// A title of only whitespace is not sent, and the same trimmed test sets did_add_caption
		// below.
		if (post.title.trim().length() > 0) {
			params.add("title", post.title);
		}

		// Width and height are sent only as a pair.
		if (post.width != null && post.height != null) {
			params.add("width", post.width);
			params.add("height", post.height);
		}

		if (post.loop) {
			params.add("is_loop", "1");
		}

		if (post.countryId != null) {
			params.add("country_id", post.countryId);
		}

		if (post.cityId != null) {
			params.add("city_id", post.cityId);
		}

		if (post.venueId != null) {
			// if can be cast to long then assume this is a venue ID
			try {
				// e.g. "42" is sent as venue_id, while "abc" fails to parse and goes as
				// venue_details.
				Long.valueOf(post.venueId);
				params.add("venue_id", post.venueId);
			} catch (NumberFormatException e) {
				// if not, it is sent as venue details

				params.add("venue_details", post.venueId);
			}
		}

		if (post.liveToken != null) {
			params.add("live_token", post.liveToken);
		}

		// A filterId of -1 skips filter_id and also makes applied_filter "no" below.
		if (post.filterId != -1) {
			params.add("filter_id", String.valueOf(post.filterId));
		}
		
		if (post.mediaType == MediaType.VIDEO) {
			params.add("orientation", String.valueOf(post.orientation));
		}

		// Coordinates are sent only when a last location exists and the post allows it; index 0
		// goes as geo_lat and 1 as geo_long.
		double[] location = LocationHelper.getLastLocation(GlobalContext.getInstance());
		if (location != null && post.useLocation) {
			params.add("geo_lat", String.valueOf(location[0]));
			params.add("geo_long", String.valueOf(location[1]));
		}
		
		if (post.responseToId != null) {
			params.add("response_to_id", post.responseToId);
		}
		
		if (post.responseFromId != null) {
			params.add("response_from_id", post.responseFromId);
		}

		// From here on, params names this event array, so any request parameter added after this
		// point would need this.params; any media type other than PHOTO, including REPOST and
		// LIVE, is reported as post_video.
		EventParam[] params = new EventParam[] {
				new EventParam("post_type", post.mediaType == MediaType.PHOTO ? "post_photo" : "post_video"),
				new EventParam("did_add_caption", post.title.trim().length() > 0 ? "yes" : "no"),
				new EventParam("location_enabled", location != null && post.useLocation ? "yes" : "no"),
				new EventParam("venue_selected", post.venueId != null ? "yes" : "no"),
				new EventParam("applied_filter", post.filterId != -1 ? "yes" : "no"),
				new EventParam("video_filter", "no"),
				new EventParam("post_source", madeBy)
			};
		AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.POST_MEDIA, params);
		
		// execute() comes last, after every parameter is added and the event is logged.
		execute();
	}

	@Override
	protected final String getUrl() {
		return ServerConfig.apiBaseUrl + "post";
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.POST;
	}
	
	private PostActionResult parseBody(final JsonObjectWrapper object) {
		if (object != null) {
			try {
				boolean success = object.optBoolean("success");
				if (success) {
					return new PostActionResult(PostParser.parsePost(object
							.getObject("payload")), uploadParams);
				} else {
					JsonObjectWrapper payload = object.getObject("payload");
					return new PostActionResult(
							payload.getString("userInfo"));
				}
			} catch (Exception e) {
				// A parse error is logged with the request URL, and the method returns null, as it
				// does for a null body.
				ErrorLogger.logError("UploadPostRequest", "Error while parsing " + getUrl() + " (Media Upload) response : "
						+ e.getMessage());
			}
		}

		return null;
	}
}

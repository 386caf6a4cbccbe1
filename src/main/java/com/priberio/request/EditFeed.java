/*
 * PUTs the channel order as the Channels[] parameter to the signed-in user's followedChannels path
 * and reports the server's success field.
 */
package com.priberio.request;

import android.content.Context;
import android.os.Bundle;

import com.priberio.userdetails.UserDetails;

/**
 * Stores the order of the channels in the signed-in user's feed.
 */
public class EditFeed extends Request {
	private final String[] channelsOrder;

	public EditFeed(Context context, String[] channelsOrder) {
		super(context);
		this.channelsOrder = channelsOrder;
	}

	public boolean getRequestResult() {
		Bundle params = new Bundle();
		// The array is sent in the order given.
		params.putStringArray("Channels[]", channelsOrder);
		try {
			json = executeAPI(params, Request.HTTP_METHOD_PUT, APIConstants.getUserBaseUrl(context)
					+ UserDetails.getInstance(context).getId() + "/followedChannels");
			return json != null && json.getBoolean("success");
		} catch (Exception e) {
			return false;
		}
	}
}

/*
 * Fetches one page of the channels a user follows, in the constructor. It then turns the payload
 * into Channel objects and reports the total count.
 */
package com.priberio.request;

import android.content.Context;
import android.os.Bundle;

import com.priberio.data.Channel;
import com.priberio.data.Data;
import com.priberio.exception.NetworkException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFollowedChannels extends Request {
	/**
	 * A value of -1 in either constant means that parameter is omitted.
	 */
	public static final int DEFAULT_MAX_PER_PAGE = -1;
	public static final int DEFAULT_PAGE_NUM = -1;

	/**
	 * This count is returned as the total when the reply has no numResults.
	 */
	private static final int ONE_PAGE_RESULTS_COUNT = 20;

	public GetFollowedChannels(Context context, long userId, int pageNum)
			throws NetworkException {
		this(context, userId, pageNum, DEFAULT_MAX_PER_PAGE);
	}

	public GetFollowedChannels(Context context, long userId, int pageNum,
			int maxPerPage) throws NetworkException {
		super(context);

		Bundle p = new Bundle();
		// max_per_page takes precedence: when it is given, page is not sent at all. For example,
		// pageNum 2 with maxPerPage 50 sends only max_per_page=50, while pageNum 2 with the
		// default sends page=2.
		if (maxPerPage != DEFAULT_MAX_PER_PAGE) {
			p.putString("max_per_page", String.valueOf(maxPerPage));
		} else if (pageNum != DEFAULT_PAGE_NUM) {
			p.putString("page", String.valueOf(pageNum));
		}

		// A NetworkException from the request propagates out of the constructor.
		this.json = this.executeAPI(p, getUrl(userId));

	}

	private String getUrl(long userId) {
		return APIConstants.getUserBaseUrl(context) + userId
				+ "/followedChannels";
	}

	public List<Channel> getListOfChannels() {
		
		List<Channel> channels = new ArrayList<Channel>();

		// A parse failure keeps the channels built so far. Even an empty or partial list is still
		// passed to Data for processing.
		try {

			JSONArray jsonArray = this.json.getJSONArray("payload");

			Channel tempChannel;
			JSONObject jsonObj = null;

			for (int i = 0, l = jsonArray.length(); i < l; i++) {
				jsonObj = jsonArray.getJSONObject(i);
				tempChannel = Utils.getChannelWithBasicInfo(jsonObj);
				channels.add(tempChannel);
			}

		} catch (Exception e) {
		}
		
		return Data.getInstance(context).proceedChannelsListWithBasicInfo(channels);
	}

	/**
	 * The fallback is 20 rather than 0, so a missing total still reports one full page.
	 */
	public int getAllTheChannelsNumber() {
		int allTheChannelsNumber = ONE_PAGE_RESULTS_COUNT;

		try {

			allTheChannelsNumber = this.json.getInt("numResults");

		} catch (Exception ex) {
		}

		return allTheChannelsNumber;
	}
}

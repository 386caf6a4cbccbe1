/*
 * Fetches one page of media for the user whose id is passed in, which need not be the current
 * user. It uses that user's media endpoint with the shared list parameters and an optional page.
 */
package com.priberio.request.list;

import android.content.Context;
import android.os.Bundle;

import com.priberio.data.Media;
import com.priberio.exception.NetworkException;
import com.priberio.request.APIConstants;

import java.util.List;

public class GetUserList extends GetList {

	private long ID;
	
	public GetUserList(Context context, long id) {
		super(context);
		this.ID = id;
	}

	public GetUserList(Context context, long id, int pageNum) {
		super(context);
		this.ID = id;
		this.pageNum = pageNum;
	}

	private String getUserFeedUrl() {
		// For id 15 this gives the user base URL followed by "15/media".
		return APIConstants.getUserBaseUrl(context) + ID + "/" + "media";
	}

	@Override
	public List<Media> getListOfMedia() throws NetworkException {
		Bundle parameters = new Bundle();
		populateRequestWithCommonParameters(parameters);
		// Only the three-argument constructor can change pageNum from -1 and so add a page
		// parameter.
		if (pageNum != -1) {
			parameters.putString("page", String.valueOf(pageNum));
		}
		json = executeAPI(parameters, getUserFeedUrl());
		return parseJsonToListOfMedia();
	}

}

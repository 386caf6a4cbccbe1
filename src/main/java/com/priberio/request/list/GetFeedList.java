/*
 * Fetches one page of the current user's feed endpoint. It sends the shared list parameters and,
 * when pageNum is not -1, a page number. The response is stored in json before parsing, so
 * getMaxNumberOfMedia can read its total afterwards.
 */
package com.priberio.request.list;

import android.content.Context;
import android.os.Bundle;

import com.priberio.data.Media;
import com.priberio.exception.NetworkException;
import com.priberio.request.APIConstants;
import com.priberio.userdetails.UserDetails;

import java.util.List;

/**
 * Get the list media of the user.
 */
public class GetFeedList extends GetList {

    public GetFeedList(Context context) {
        super(context);
    }

    public GetFeedList(Context context, int pageNum) {
        super(context);
        this.pageNum = pageNum;
    }

    private String getFeedUrl() {
        // For user id 7 this gives the user base URL followed by "7/feed".
        return APIConstants.getUserBaseUrl(context) + UserDetails.getInstance(context).getId()
                + "/" + "feed";
    }

    @Override
    public List<Media> getListOfMedia() throws NetworkException {
        Bundle parameters = new Bundle();
        populateRequestWithCommonParameters(parameters);
        if (pageNum != -1) {
            parameters.putString("page", String.valueOf(pageNum));
        }
        // A NetworkException from executeAPI propagates to the caller; parsing failures do not,
        // and only yield fewer or no items.
        json = executeAPI(parameters, getFeedUrl());
        return parseJsonToListOfMedia();
    }

}

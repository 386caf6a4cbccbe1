/*
 * Fetches one page from the current user's feedByUsers endpoint. It sends the shared list
 * parameters and an optional page, then parses the stored response into Media objects.
 */
package com.priberio.request.list;

import android.content.Context;
import android.os.Bundle;

import com.priberio.data.Media;
import com.priberio.exception.NetworkException;
import com.priberio.request.APIConstants;
import com.priberio.userdetails.UserDetails;

import java.util.List;

public class GetFollowedUsersMedias extends GetList {
    public GetFollowedUsersMedias(Context context) {
        super(context);
    }

    public GetFollowedUsersMedias(Context context, int pageNum) {
        super(context);
        this.pageNum = pageNum;
    }

    private String getUrl() {
        // The id is read from UserDetails on each call; for id 7 the path ends in "7/feedByUsers".
        return APIConstants.getUserBaseUrl(context) + UserDetails.getInstance(context).getId()
                + "/" + "feedByUsers";
    }

    @Override
    public List<Media> getListOfMedia() throws NetworkException {
        Bundle parameters = new Bundle();
        populateRequestWithCommonParameters(parameters);
        // pageNum is -1 unless the two-argument constructor set it; in that case no page parameter
        // is sent.
        if (pageNum != -1) {
            parameters.putString("page", String.valueOf(pageNum));
        }
        json = executeAPI(parameters, getUrl());
        return parseJsonToListOfMedia();
    }
}

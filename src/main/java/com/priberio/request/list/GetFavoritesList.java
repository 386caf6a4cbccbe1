/*
 * Fetches one page of the current user's favorites endpoint. It sends the shared list parameters
 * plus an optional page, and parses the stored response into Media objects.
 */
package com.priberio.request.list;

import android.content.Context;
import android.os.Bundle;

import com.priberio.data.Media;
import com.priberio.exception.NetworkException;
import com.priberio.request.APIConstants;
import com.priberio.userdetails.UserDetails;

import java.util.List;

public class GetFavoritesList extends GetList {

    public GetFavoritesList(Context context) {
        super(context);
    }

    public GetFavoritesList(Context context, int pageNum) {
        super(context);
        this.pageNum = pageNum;
    }

    private String getFavoritesUrl() {
        // Built on every call, so the id is whatever UserDetails holds when the request runs.
        return APIConstants.getUserBaseUrl(context) + UserDetails.getInstance(context).getId()
                + "/" + "favorites";
    }
    
    @Override
    public List<Media> getListOfMedia() throws NetworkException {
        Bundle parameters = new Bundle();
        populateRequestWithCommonParameters(parameters);
        // With the one-argument constructor, pageNum stays -1 and the page parameter is left out.
        if (pageNum != -1) {
            parameters.putString("page", String.valueOf(pageNum));
        }
        json = executeAPI(parameters, getFavoritesUrl());
        return parseJsonToListOfMedia();
    }

}

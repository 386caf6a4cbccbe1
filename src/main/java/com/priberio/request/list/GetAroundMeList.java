/*
 * Fetches one page of media near a given latitude and longitude for the current user. The
 * parameter bundle gets the shared list defaults, both coordinates and, when set, a page number;
 * it is sent with the inherited executeAPI to the user's nearbyMedia endpoint, and the stored json
 * is parsed into Media objects.
 */
package com.priberio.request.list;

import android.content.Context;
import android.os.Bundle;

import com.priberio.data.Media;
import com.priberio.exception.NetworkException;
import com.priberio.request.APIConstants;
import com.priberio.userdetails.UserDetails;

import java.util.List;

public class GetAroundMeList extends GetList {

    private String latitude;
    private String longitude;

    public GetAroundMeList(Context context, String latitude, String longitude) {
        super(context);
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public GetAroundMeList(Context context, int pageNum, String latitude, String longitude) {
        this(context, latitude, longitude);
        // Assigned after the delegated constructor has stored the coordinates; any value other
        // than -1 is sent as the page parameter.
        this.pageNum = pageNum;
    }

    private String getAroundMeUrl() {
        // The id is read from UserDetails each time the URL is built, not captured at
        // construction.
        return APIConstants.getUserBaseUrl(context) + UserDetails.getInstance(context).getId()
                + "/" + "nearbyMedia";
    }
    
    @Override
    public List<Media> getListOfMedia() throws NetworkException {

        Bundle parameters = new Bundle();
        populateRequestWithCommonParameters(parameters);
        parameters.putString("geo_lat", this.latitude);
        parameters.putString("geo_long", this.longitude);
        if (pageNum != -1) {
            parameters.putString("page", String.valueOf(pageNum));
        }
        // The response goes into the inherited json field, which both parseJsonToListOfMedia and
        // getMaxNumberOfMedia read afterwards.
        json = executeAPI(parameters, getAroundMeUrl());
        return parseJsonToListOfMedia();
    }
    
}

/*
 * Fetches one page of the current user's live endpoint. It sends the shared list parameters plus
 * an optional page, and parses the stored response into Media objects.
 */
package com.priberio.request.list;

import android.content.Context;
import android.os.Bundle;

import com.priberio.data.Media;
import com.priberio.exception.NetworkException;
import com.priberio.request.APIConstants;
import com.priberio.userdetails.UserDetails;

import java.util.List;

public class GetLiveList extends GetList {
	 
    public GetLiveList(Context context) {
        super(context);
    }

    public GetLiveList(Context context, int pageNum) {
        super(context);
        this.pageNum = pageNum;
    }

    private String getLiveUrl() {
        // The id comes from UserDetails when the URL is built; for id 7 the path ends in "7/live".
        return APIConstants.getUserBaseUrl(context) + UserDetails.getInstance(context).getId()
                + "/" + "live";
    }

    @Override
    public List<Media> getListOfMedia() throws NetworkException {
        Bundle parameters = new Bundle();
        populateRequestWithCommonParameters(parameters);
        // The page parameter is sent only when the two-argument constructor set pageNum to
        // something other than -1.
        if (pageNum != -1) {
            parameters.putString("page", String.valueOf(pageNum));
        }
        
        json = executeAPI(parameters, getLiveUrl());
        
        return parseJsonToListOfMedia();
    }
	
}

/*
 * Fetches the popular media list from a fixed URL, with the shared list parameters and no paging.
 */
package com.priberio.request.list;

import android.content.Context;
import android.os.Bundle;

import com.priberio.data.Media;
import com.priberio.exception.NetworkException;
import com.priberio.request.APIConstants;

import java.util.ArrayList;
import java.util.List;

public class GetPopularMedias extends GetList {

    public GetPopularMedias(Context context) {
        super(context);
    }

    private String getUrl() {
        return APIConstants.getPopularMediasUrl(context);
    }

    @Override
    public List<Media> getListOfMedia() throws NetworkException {
        Bundle parameters = new Bundle();
        populateRequestWithCommonParameters(parameters);

        json = executeAPI(parameters, getUrl());
        // A null response gives an empty list instead of invoking the parser; the parser would
        // also fall back to an empty list.
        return (json == null) ? new ArrayList<Media>() : parseJsonToListOfMedia();
    }

}

/*
 * Fetches one page of media near given coordinates inside a single channel or place, using that
 * channel's nearbyMedia endpoint. Parameters combine the shared list defaults, both coordinates
 * and an optional page. The response is kept in json and parsed into Media objects.
 */
package com.priberio.request.list;

import android.content.Context;
import android.os.Bundle;

import com.priberio.data.Channel;
import com.priberio.data.Media;
import com.priberio.exception.NetworkException;
import com.priberio.request.APIConstants;

import java.util.List;

public class GetChannelNearMeList extends GetList {
    private Channel basicChannel;
    private String longitude;
    private String latitude;

    /**
     * Takes longitude before latitude, the reverse order of GetAroundMeList; both are Strings, so
     * swapped arguments would compile and be sent as given.
     */
    public GetChannelNearMeList(Context context, Channel channel, String longitude, String latitude) {
        super(context);
        this.basicChannel = channel;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public GetChannelNearMeList(Context context, Channel channel, String longitude, String latitude, int pageNum) {
        super(context);
        this.basicChannel = channel;
        this.longitude = longitude;
        this.latitude = latitude;
        this.pageNum = pageNum;
    }

    private String getChannelNearMeUrl() {
        // basicChannel must be non-null here because getType() is called on it; REGULAR maps to
        // the channel base URL and other types to the place base URL.
        if (this.basicChannel.getType() == Channel.Type.REGULAR) {
            return APIConstants.getChannelBaseUrl(context) + basicChannel.getID()
                    + "/" + "nearbyMedia";
        } else {
            return APIConstants.getPlaceBaseUrl(context) + basicChannel.getID()
                    + "/" + "nearbyMedia";
        }
    }

    @Override
    public List<Media> getListOfMedia() throws NetworkException {
        Bundle parameters = new Bundle();
        populateRequestWithCommonParameters(parameters);
        parameters.putString("geo_long", this.longitude);
        parameters.putString("geo_lat", this.latitude);
        // The inherited default of -1 means no page parameter is sent.
        if (pageNum != -1) {
            parameters.putString("page", String.valueOf(pageNum));
        }
        json = executeAPI(parameters, getChannelNearMeUrl());
        return parseJsonToListOfMedia();
    }
}

/*
 * Fetches one page of a channel's or place's media list. It sends the shared list parameters plus
 * an optional page, and returns an empty list without a request when no channel was given.
 */
package com.priberio.request.list;

import android.content.Context;
import android.os.Bundle;

import com.priberio.data.Channel;
import com.priberio.data.Media;
import com.priberio.exception.NetworkException;
import com.priberio.request.APIConstants;

import java.util.ArrayList;
import java.util.List;

public class GetChannelList extends GetList {

    private Channel basicChannel;

    public GetChannelList(Context context, Channel channel) {
        super(context);
        this.basicChannel = channel;
    }

    /**
     * Repeats the assignments instead of delegating to the two-argument constructor, so both must
     * be kept in step.
     */
    public GetChannelList(Context context, Channel channel, int pageNum) {
        super(context);
        this.basicChannel = channel;
        this.pageNum = pageNum;
    }

    private String getChannelUrl() {
        // REGULAR uses the channel base URL and any other type uses the place base URL; a channel
        // with id 42 yields that base followed by "42/media".
        if (this.basicChannel.getType() == Channel.Type.REGULAR) {
            return APIConstants.getChannelBaseUrl(context) + this.basicChannel.getID() + "/"
                    + "media";
        } else {
            return APIConstants.getPlaceBaseUrl(context) + this.basicChannel.getID() + "/"
                    + "media";
        }
    }

    @Override
    public List<Media> getListOfMedia() throws NetworkException {
        List<Media> list = null;
        Bundle parameters = new Bundle();
        populateRequestWithCommonParameters(parameters);
        if (pageNum != -1) {
            parameters.putString("page", String.valueOf(pageNum));
        }
        // The check runs before getChannelUrl, which calls getType() on basicChannel; without it,
        // a null channel would throw NullPointerException.
        if (this.basicChannel == null) {
            list = new ArrayList<Media>();
        } else {
            json = executeAPI(parameters, getChannelUrl());
            list = parseJsonToListOfMedia();
        }
        return list;
    }

}

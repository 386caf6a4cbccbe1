/*
 * Loads the details of one channel by id and converts the response's payload object into a
 * Channel. The channel type picks both the base URL and the matching Utils parser, and any
 * failure, including parsing, is reported as NetworkException.
 */
package com.priberio.request.list;

import android.content.Context;

import com.priberio.data.Channel;
import com.priberio.exception.NetworkException;
import com.priberio.request.APIConstants;
import com.priberio.request.Request;
import com.priberio.request.Utils;

public class GetChannelDetails extends Request {
    private long channelId;
    private Channel.Type channelType;

    public GetChannelDetails(Context context, long channelId, Channel.Type channelType) {
        super(context);
        this.channelId = channelId;
        this.channelType = channelType;
    }

    private String getChannelUrl() {
        // Only PLACE uses the place base URL; every other type, including null, falls through to
        // the channel base URL.
        if (this.channelType == Channel.Type.PLACE) {
            return APIConstants.getPlaceBaseUrl(context) + channelId;
        } else {
            return APIConstants.getChannelBaseUrl(context) + channelId;
        }
    }

    public Channel getChannel() throws NetworkException {
        try {
            this.json = executeAPI(getChannelUrl());
            if (this.channelType == Channel.Type.PLACE) {
                return Utils.getPlaceChannelDetails(json.getJSONObject("payload"));
            } else {
                return Utils.getChannel(json.getJSONObject("payload"));
            }
        } catch (Exception e) {
            throw new NetworkException();
        }
    }
}

/*
 * Adds one channel to the signed-in user's followed channels with a POST and reports the reply's
 * success flag. getRequestResult sends the channel id and session id in the body to the
 * followedChannels path, logging a Flurry follow event first.
 */
package com.priberio.request;

import android.content.Context;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.priberio.userdetails.UserDetails;

import java.util.HashMap;
import java.util.Map;

public class WatchChannel extends Request{

    private long channelId;
    private boolean requestResult; 
    
    public WatchChannel(Context context, long channelId) {
        super(context);
        this.channelId = channelId;
    }
    
    /**
     * Unlike the unwatch request, the channel id goes in the body, not the path: user 42 posts to
     * the user base URL plus "42/followedChannels".
     */
    private String getWatchUrl(){
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(APIConstants.getUserBaseUrl(context));
        strBuilder.append(UserDetails.getInstance(context).getId());
        strBuilder.append("/followedChannels");
        
        return strBuilder.toString();
    }
    
    public boolean getRequestResult(){        
        Bundle parameters = new Bundle();
        parameters.putString("channel_followed_id", String.valueOf(channelId));
        parameters.putString("moblliSession", UserDetails.getInstance(context).getSessionId());
        
        // The event is logged before the request, so it is recorded even when following fails.
        sendFlurryReport();
        
        try {
            json  = executeAPI(parameters, HTTP_METHOD_POST, getWatchUrl());
            requestResult = json.getBoolean("success");                
        } catch (Exception e) {            
            requestResult = false;
        }
                
        return requestResult;
    }
    
    protected void sendFlurryReport() {
    	Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("type", "channel");
        
        FlurryAgent.onEvent("follow", parameters);
    }
}

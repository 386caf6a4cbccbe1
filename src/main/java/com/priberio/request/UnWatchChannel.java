/*
 * Removes one channel from the signed-in user's followed channels through a DELETE request. The
 * constructor only stores the channel id; getRequestResult builds the URL, sends the session id
 * and reports the reply's success flag.
 */
package com.priberio.request;

import android.content.Context;
import android.os.Bundle;

import com.priberio.userdetails.UserDetails;

public class UnWatchChannel extends Request{

    private long channelId;
    private boolean requestResult; 
    
    public UnWatchChannel(Context context, long channelId) {
        super(context);
        this.channelId = channelId;
    }
    
    /**
     * For user 42 and channel 7 the result ends in "42/followedChannels/7" after the user base
     * URL.
     */
    private String getUnWatchUrl(){
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(APIConstants.getUserBaseUrl(context));
        strBuilder.append(UserDetails.getInstance(context).getId());
        strBuilder.append("/followedChannels");
        strBuilder.append("/");
        strBuilder.append(channelId);
        
        return strBuilder.toString();
    }
    
    public boolean getRequestResult(){        
        Bundle parameters = new Bundle();
        parameters.putString("moblliSession", UserDetails.getInstance(context).getSessionId());
        

        try {
            json  = executeAPI(parameters, HTTP_METHOD_DELETE, getUnWatchUrl());
            // A reply without "success" ends in the catch just like a network or parse failure, so
            // all of these yield false.
            requestResult = json.getBoolean("success");
        } catch (Exception e) {            
            requestResult = false;
        }
                
        return requestResult;
    }
}

/*
 * Adds one user to the signed-in user's followed users with a POST and reports the reply's success
 * flag. The target id travels in the body as user_followed_id; no session id is added, unlike the
 * channel variant.
 */
package com.priberio.request;

import android.content.Context;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.priberio.userdetails.UserDetails;

import java.util.HashMap;
import java.util.Map;

public class WatchUser extends Request{

    private long userId;
    private boolean requestResult; 
    
    public WatchUser(Context context, long userId) {
        super(context);
        this.userId = userId;
    }
    
    private String getWatchUrl(){
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(APIConstants.getUserBaseUrl(context));
        strBuilder.append(UserDetails.getInstance(context).getId());
        strBuilder.append("/followedUsers");
        
        return strBuilder.toString();
    }
    
    public boolean getRequestResult(){        
        Bundle parameters = new Bundle();
        parameters.putString("user_followed_id", String.valueOf(userId));
        
        // Logged before the request, so a failed follow still produces a follow event typed user.
        sendFlurryReport();
        
        try {
            json  = executeAPI(parameters, HTTP_METHOD_POST, getWatchUrl());
            // Network, parse and missing-key failures all yield false.
            requestResult = json.getBoolean("success");        
        } catch (Exception e) {            
            requestResult = false;
        }
                
        return requestResult;
    }
    
    protected void sendFlurryReport() {
    	Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("type", "user");
        
        FlurryAgent.onEvent("follow", parameters);
    }
}

/*
 * Removes one user from the signed-in user's followed users through a DELETE request and reports
 * the reply's success flag. Unlike the channel variant, the parameter bundle it sends is empty.
 */
package com.priberio.request;

import android.content.Context;
import android.os.Bundle;

import com.priberio.userdetails.UserDetails;

public class UnWatchUser extends Request{

    private long userId;
    private boolean requestResult; 
    
    public UnWatchUser(Context context, long userId) {
        super(context);
        this.userId = userId;
    }
    
    /**
     * For user 42 unfollowing user 9 the path ends in "42/followedUsers/9" after the user base
     * URL.
     */
    private String getUnWatchUrl(){
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(APIConstants.getUserBaseUrl(context));
        strBuilder.append(UserDetails.getInstance(context).getId());
        strBuilder.append("/followedUsers");
        strBuilder.append("/");
        strBuilder.append(userId);
        
        return strBuilder.toString();
    }
    
    public boolean getRequestResult(){        
        Bundle parameters = new Bundle();
        
        try {
            json  = executeAPI(parameters, HTTP_METHOD_DELETE, getUnWatchUrl());
            // Any failure, including a reply without "success", yields false.
            requestResult = json.getBoolean("success");
        } catch (Exception e) {            
            requestResult = false;
        }
                
        return requestResult;
    }
}

/*
 * Sends a registration request as soon as it is constructed, then lets callers ask whether the
 * server reported success and what message it gave. The constructor stores the parsed reply in
 * json or the failure in requestError, and both query methods read only that stored state.
 */
package com.priberio.request;

import android.content.Context;
import android.os.Bundle;

import com.priberio.R;

import org.json.JSONObject;

public class ValidateUserRegistration extends Request {
    
    private Bundle parameters;
    String strResponse;
    private Exception requestError;
    
    /**
     * The POST runs inside the constructor and adds "reg_origin" to the caller's own bundle. A
     * failed request or an unparsable reply is reported by getErrorMessage().
     */
    public ValidateUserRegistration(Context context, Bundle params) {
        super(context);
        this.parameters = params;
        parameters.putString("reg_origin", "aPh");
        
        try{
            strResponse = getStrResponse(parameters, HTTP_METHOD_POST, APIConstants.getRegisterNewUserUrl(context));
            json = new JSONObject(strResponse);
        }catch (Exception e) {
            requestError = e;
        }    
    }
    
    /**
     * False when no reply was parsed, when success is absent, or when the server sends false.
     */
    public boolean isValidRegistration() {
        boolean isValid = false;
        
        try {
            isValid = json.getBoolean("success");
        } catch (Exception e) {}
        
        return isValid;
    }
    
    public String getErrorMessage() {
        String errorStr = "";
        
        if(json == null)
            return requestError != null ? context.getString(R.string.text_connection_error) : errorStr;
        
        try {
           // A parsed reply without payload.userInfo yields an empty string.
           errorStr = (json.getJSONObject("payload")).getString("userInfo");
        } catch (Exception e) {}
        
        return errorStr;
    }
}

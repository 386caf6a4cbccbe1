package com.priberio.request;

import android.content.Context;
import android.os.Bundle;

import com.priberio.data.Media;
import com.priberio.userdetails.UserDetails;

// To UnLove media.
public class UnLoveMedia extends Request {
	private boolean requestResult;
	private Media media = null;
	
	/*
     * constructor
     * @param context context
     * @param mediaLoved media to UnLove
     */
	public UnLoveMedia(Context context, Media mediaLoved) {
		super(context);
		this.media = mediaLoved;
				
	}
	
	/*
     * Creates the Request URL based the API
     * @return the constructed URL
     */
	private String getUrl(){
		return APIConstants.getUserBaseUrl(context)
			+ UserDetails.getInstance(context).getId()
			+ "/" + "love"
			+ "/" + media.getMediaToDisplayId();
	}

	/*
     * sends request and gets response
     * @return response from the request
     * normal true or false
     */
	public boolean getRequestResult(){
		//creation of the request parameter bundle
		Bundle params = new Bundle();
		params.putString("moblliSession", UserDetails.getInstance(context).getSessionId());
		boolean result = false;

		//Invocation of priberio API for deleting LOVE
		try {
			json = executeAPI(params, Request.HTTP_METHOD_DELETE, getUrl());
			requestResult = json.getBoolean("success");
			if (requestResult) {
				media.setLoved(false);
			}
			result = requestResult;
		}catch (Exception e) {
		}
		return result;
	}
}

/*
 * Reports a media item as soon as the object is constructed, posting the session to the media base
 * URL plus "<id>/report" and remembering whether the reply's success flag was true.
 */
package com.priberio.request;

import android.content.Context;
import android.os.Bundle;

import com.priberio.userdetails.UserDetails;

public class ReportOnMedia extends Request {
	private boolean requestResult;

	public ReportOnMedia(Context context, long mediaId) {
		super(context);
		Bundle params = new Bundle();
		params.putString("moblliSession", UserDetails.getInstance(context).getSessionId());

		// execute request
		try {
			json = executeAPI(params, Request.HTTP_METHOD_POST, getUrl(mediaId));
			// executeAPI returns null for a failed reply, so getBoolean throws and the catch
			// records false.
			requestResult = json.getBoolean("success");
		} catch (Exception e) {
			requestResult = false;
		}
	}

	private String getUrl(long mediaId) {
		return APIConstants.getMediaBaseUrl(context) + mediaId + "/report";
	}

	public boolean getRequestResult() {
		return requestResult;
	}

}

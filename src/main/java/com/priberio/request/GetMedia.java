/*
 * Fetches one media item by id in the constructor and converts its payload into a Media object on
 * request.
 */
package com.priberio.request;

import android.content.Context;

import com.priberio.data.Media;
import com.priberio.exception.NetworkException;

public class GetMedia extends Request {

	public GetMedia(Context context, long mediaId) {
		
		super(context);
		
		try {
			
			// A network failure leaves json unset, so getMedia returns null.
			this.json = this.executeAPI(getUrl(mediaId));
			
		} catch (NetworkException e) {
			//no data
		}
	}

	private String getUrl(long mediaId) {
		return APIConstants.getMediaBaseUrl(context) + mediaId;
	}

	public Media getMedia() {
		
		Media result = null;
		
		try {
			
			// This returns null if json is unset, payload is missing, or the conversion throws.
			result = Utils.getMediaFromJson(context, this.json.getJSONObject("payload"));
			
		} catch (Exception ex) {
			
		}
		
		return result;
		
	}
}

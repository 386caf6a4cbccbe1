package com.priberio.network.places;

import android.content.Context;
import android.net.Uri;

import com.priberio.image.ImageCacheUtil;
import com.priberio.location.LocationHelper;
import com.priberio.network.request.Callback;
import com.priberio.network.request.UploadRecommendationsRequest;
import com.priberio.network.response.LocationResult;

import java.io.Serializable;
import java.util.List;

/**
 * PlaceLookup.java
 * Get Recommended places by Latitude and Longitude
 */
public final class PlaceLookup implements Serializable{
	private double longitude;
	private double latitude;
	
	
	LocationResult response;
	Callback<LocationResult> callback;
	
	/**
	 * @param context
	 * @param fileToUpload file whose location is used, may be null
	 * @param callback notified when the places are received, may be null
	 */
	public PlaceLookup(final Context context, Uri fileToUpload, final Callback<LocationResult> callback) {
		
		// Read the location stored in this file
		double[] location = fileToUpload != null ? ImageCacheUtil.readLatLong(context, fileToUpload) : null;

		// Fall back to the last known location
		if( location == null){
			location = LocationHelper.getLastLocation(context);
		}

		// use the locations to have recommendations
		if( location != null ){
			// Index 0 holds the latitude and index 1 the longitude. When no location is found,
			// both coordinates stay 0.0 and the request is still sent with them.
			longitude = location[1];
			latitude = location[0];
		}	
		
		this.callback = callback;
		// request the server for places based on location
		new UploadRecommendationsRequest(new Callback<LocationResult>() {
			
			@Override
			public void onDone(LocationResult place) {
				// The response is stored before the callback runs, so hasPlaces and getPlaces
				// already see it inside onDone.
				PlaceLookup.this.response = place;
				
				if( PlaceLookup.this.callback != null )
					PlaceLookup.this.callback.onDone(place);
			}
		}, latitude, longitude);
		
	}

	
	public final boolean hasPlaces(){
		// Stays false until the request completes. A null response and null groups both count as
		// no places.
		return response != null && response.groups != null;
	}
	
	/**
	 * @return the response
	 */
	public final LocationResult getResponse() {
		return response;
	}
	
	public final List<LongStringPair> getPlaces() {
		// Returns null, not an empty list, before a response arrives.
		return response == null ? null : response.groups ;
	}
	
}

/*
 * Searches places by text in the constructor and returns the results through the shared Utils
 * place parser.
 */
package com.priberio.request;

import android.content.Context;
import android.os.Bundle;

import com.priberio.data.Place;
import com.priberio.exception.NetworkException;

import java.util.List;

public class GetSearchListOfPlaces extends Request {
	
	public GetSearchListOfPlaces(Context context, String textToSearch) {
		super(context);
		
		// The places entity is requested as a plain array. The noct and nopl flags are not sent.
		Bundle p = new Bundle();
		p.putString("entity", "places");
		p.putString("q", textToSearch);
		p.putString("array_only", String.valueOf(1));
		
		try {
			
			// A network failure is swallowed, so json stays unset when it reaches
			// Utils.getListOfPlaces.
			this.json = this.executeAPI(p, getUrl());
			
		} catch (NetworkException e) {
			
		}
	}
		
	private String getUrl(){
		return APIConstants.getSearchUrl(context);
	}
	
	public List<Place> getListOfPlaces(){
		
		return Utils.getListOfPlaces(context, this.json);
		
	}
}

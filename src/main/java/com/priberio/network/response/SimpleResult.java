/*
 * Pairs a success flag with one PlaceInfo, both final and set together by the single constructor.
 */
package com.priberio.network.response;

import com.priberio.network.places.PlaceInfo;
import com.priberio.network.request.ParsedResponse;

public final class SimpleResult extends ParsedResponse {

	public final boolean success;
	public final PlaceInfo data;
	
	public SimpleResult(boolean success, PlaceInfo data){
		this.success = success;
		this.data = data;
	}
}

/*
 * Holds one parsed PriberioPlace in a final field, and nothing checks it for null.
 */
package com.priberio.network.response;

import com.priberio.network.request.ParsedResponse;
import com.priberio.scheme.PriberioPlace;

public final class PlaceResult extends ParsedResponse 
{
	public final PriberioPlace place;
	
	public PlaceResult (PriberioPlace place){
		this.place = place;
	}
}

/*
 * Holds one parsed city in a final field set once by the constructor.
 */
package com.priberio.network.response;

import com.priberio.network.request.ParsedResponse;
import com.priberio.scheme.PriberioCity;

public final class CityResult extends ParsedResponse 
{	
	public final PriberioCity city;

	public CityResult (PriberioCity city){
		this.city = city;
	}
}

/*
 * Carries a single name string, and the field stays mutable after construction.
 */
package com.priberio.network.response;

import com.priberio.network.request.ParsedResponse;

public final class NameResult extends ParsedResponse 
{
	public String name;  
	
	public NameResult(String name){
		this.name = name;
	}
}

/*
 * Carries one string value in a final public field.
 */
package com.priberio.network.response;

import com.priberio.network.request.ParsedResponse;

public final class StringResult extends ParsedResponse 
{
	public final String value;

	public StringResult (String value){
		this.value = value;
	}
}

/*
 * Holds one text string, set once by the constructor and read through getText.
 */
package com.priberio.network.response;

import com.priberio.network.request.ParsedResponse;

public final class TextResult extends ParsedResponse 
{
	private final String text;
	
	public TextResult (String text){
		this.text = text;
	}
	
	public final String getText()
	{
		return this.text;
	}
}

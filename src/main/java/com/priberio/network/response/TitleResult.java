/*
 * Holds one title string, final and set only by the constructor, read through getTitle.
 */
package com.priberio.network.response;

import com.priberio.network.request.ParsedResponse;

public final class TitleResult extends ParsedResponse 
{
	
	private final String title;
	
	public TitleResult (String title){
		this.title = title;
	}
	
	public final String getTitle()
	{
		return this.title;
	}
}

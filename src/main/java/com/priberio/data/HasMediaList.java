/*
 * Keeps one list of media that grows page by page, plus a separate maximum count that callers set
 * and read.
 */
package com.priberio.data;

import java.util.ArrayList;
import java.util.List;

public abstract class HasMediaList
{
	private List<Media> listOfMedia;
	private int maxNumberOfMedia;

	public void setListOfMedia(List<Media> listOfMedia)
	{
		this.listOfMedia = listOfMedia;
	}

	public List<Media> getListOfMedia()
	{
		return listOfMedia;  
	}

	public void setMaxNumberOfMedia(int maxNumberOfMedia)
	{
		this.maxNumberOfMedia = maxNumberOfMedia;
	}
	
	public int getMaxNumberOfMedia()
	{
		return maxNumberOfMedia;
	}
	
	public void addPageToMediaList(List<Media> pageOfMedia)
	{
		// The list is created on the first page, so getListOfMedia returns null until a page or
		// list is set; a list given to setListOfMedia is appended to directly.
		if ( listOfMedia == null )
			listOfMedia = new ArrayList<Media>();
		listOfMedia.addAll(pageOfMedia);
	}
}

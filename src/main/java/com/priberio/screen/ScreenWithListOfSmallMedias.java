/*
 * Feed screen base that shows media with ListOfSmallItemsAdapter, creating it at page 1 the first
 * time and afterwards reusing it through setup with the current list, count, type and id.
 */
package com.priberio.screen;

import com.priberio.adapter.ListOfSmallItemsAdapter;

public abstract class ScreenWithListOfSmallMedias extends ScreenWithListOfMedia {

	@Override
	protected void initAdapter() {
		if(adapter == null) {
			adapter = new ListOfSmallItemsAdapter(this, listOfMedia ,totalMediasCount, 1, screenWithMediaListType, objectId);	
		} else {
			adapter.setup(listOfMedia, totalMediasCount, screenWithMediaListType, objectId);
		}
	}
}

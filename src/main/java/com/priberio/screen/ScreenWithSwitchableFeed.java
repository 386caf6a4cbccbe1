/*
 * Feed screen base whose media can be shown as a list or a grid; the choice is stored in this
 * activity's preferences and read back on each use. Picking a menu item stores the new
 * presentation and calls initFeedControl, which calls initAdapter; that replaces the adapter with
 * one of the matching kind, carrying over the loaded list and current page from the old one before
 * recycling it. The menu shows the list or grid variant matching the stored presentation.
 */
package com.priberio.screen;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.priberio.R;
import com.priberio.adapter.GridOfItemsAdapter;
import com.priberio.adapter.ListOfBigItemsAdapter;

public abstract class ScreenWithSwitchableFeed extends ScreenWithListOfMedia {

	//pagination helpers
	private int currentPage = 1;

	@Override
	protected void initAdapter() {
		if(adapter != null) {
			// Taking the list and page from the old adapter keeps the pages already loaded, so
			// after a switch the new adapter continues from the same page.
			listOfMedia = adapter.getListOfMedia();
			currentPage = adapter.getCurrentPage();
			adapter.recycle();
		}

		if(getMediasPresentation() == MediasPresentation.LISTVIEW){
			adapter = new ListOfBigItemsAdapter(this, listOfMedia ,totalMediasCount, currentPage, screenWithMediaListType, objectId);		
		} else {
			adapter = new GridOfItemsAdapter(this, listOfMedia ,totalMediasCount, currentPage, screenWithMediaListType, objectId);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = false;

		switch (item.getItemId()) {

		case R.id.change_feed_to_listview:
			setMediasPresentation(MediasPresentation.LISTVIEW);
			initFeedControl();
			result = true;
			break;

		case R.id.change_feed_to_gridview :
			setMediasPresentation(MediasPresentation.GRIDVIEW);
			initFeedControl();
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();	

		menu.clear();

		if(getMediasPresentation() == MediasPresentation.LISTVIEW){
			inflater.inflate(R.menu.common_feed_list_menu, menu);		
		} else {
			inflater.inflate(R.menu.common_feed_grid_menu, menu);					
		}

		return true;
	}

	@Override
	protected MediasPresentation getMediasPresentation() {
		SharedPreferences prefferences = this.getPreferences(Context.MODE_PRIVATE);
		// Defaults to LISTVIEW when nothing is stored; a stored string that is not an enum name
		// would make valueOf throw.
		String feedRepresentationString = prefferences.getString(FEED_REPRESENTATION, MediasPresentation.LISTVIEW.name());

		return MediasPresentation.valueOf(feedRepresentationString);
	}

	@Override
	protected void setMediasPresentation(MediasPresentation mediasPresentation) {
		SharedPreferences prefferences = this.getPreferences(Context.MODE_PRIVATE);
		prefferences.edit().putString(FEED_REPRESENTATION, mediasPresentation.name()).commit();
	}
}

/*
 * Shows the media feed of followed users by filling in the hooks of ScreenWithSwitchableFeed.
 * initData and getFreshScreenContents load the first page from Data into listOfMedia, forcing a
 * refresh when asked, and the paging runnable fetches the page after the adapter's current one and
 * hands it to the adapter. Network failures during paging and refresh show a toast through handler
 * instead of propagating.
 */
package com.priberio.screen;

import android.os.Bundle;

import com.priberio.R;
import com.priberio.data.Data;
import com.priberio.data.FollowedUsersList;
import com.priberio.data.ScreenStack;
import com.priberio.exception.NetworkException;

public class FollowedUsersMediasScreen extends ScreenWithSwitchableFeed {
	

	/**
	 * This runnable is used to get the next page of media.
	 */
	 private Runnable getNextPageRunnable = new Runnable() {		
			// Asks Data for the page after adapter.getCurrentPage(); on a NetworkException it
			// returns without touching the adapter.
			public void run() {			
				FollowedUsersList followedUsersList = null;
				try {
					followedUsersList = Data.getInstance(getApplicationContext()).getFollowedUsersMedias(adapter.getCurrentPage() + 1);
				} catch (NetworkException e) {
					ScreenStack.getInstance().showNetworkErrorToastMessage(handler, FollowedUsersMediasScreen.this);
					return;
				}
				// A null result keeps the previous listOfMedia, which is then passed to the
				// adapter again.
				if (followedUsersList != null) 
					listOfMedia = followedUsersList.getListOfMedia();	
					
				// Pass the list to the adapter
				if(adapter != null){
					adapter.setListOfMedia(listOfMedia);
				}
			}
	 };
	
	/** Is called when the screen is first launched */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//inflate the layout
        setContentView(R.layout.followed_users_medias_screen);
	}
	
	protected void initData(boolean toForceRefresh) throws NetworkException{
		
		FollowedUsersList followedUsersList = Data.getInstance(getApplicationContext()).getFollowedUsersMedias(toForceRefresh);
		listOfMedia = followedUsersList.getListOfMedia();
		// Besides the first page, initData records the total media count that the base screen
		// uses.
		totalMediasCount = followedUsersList.getMaxNumberOfMedia();
	}
	
	protected Runnable getNextPageOfMediaRunnable() {
		return getNextPageRunnable;
	}
	
	protected void setScreenWithMediaListType(){
		screenWithMediaListType = 23;
	}
	
	protected void setObjectId(){
		objectId = 0;
	}

	@Override
	protected boolean isThereCachedListOfMedia(long id) throws NetworkException {
		// Ignores the id and asks Data for the feed without forcing a refresh.
		return Data.getInstance(getApplicationContext()).getFollowedUsersMedias(false) != null;
	}

	@Override
	protected void getFreshScreenContents() throws NetworkException {
		try{
			FollowedUsersList followedUsersList = Data.getInstance(getApplicationContext()).getFollowedUsersMedias(true);
			listOfMedia = followedUsersList.getListOfMedia();
		}
		catch(NetworkException e){
			ScreenStack.getInstance().showNetworkErrorToastMessage(handler, this);
		}
		
	}

}

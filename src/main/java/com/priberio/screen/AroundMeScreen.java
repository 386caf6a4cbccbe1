/*
 * Shows a feed of media around a location whose latitude and longitude arrive as intent extras.
 * initData fills listOfMedia and totalMediasCount, either from a fresh request for the stored
 * coordinates or from the cached list, and in the cached case it adopts that list's coordinates.
 * Later pages are loaded by getNextPageRunnable and handed to the adapter. A NetworkException
 * during paging or a fresh reload shows a network error toast through ScreenStack instead of being
 * rethrown.
 */
package com.priberio.screen;

import android.os.Bundle;

import com.priberio.R;
import com.priberio.data.AroundMeList;
import com.priberio.data.Data;
import com.priberio.data.ScreenStack;
import com.priberio.exception.NetworkException;

import java.util.ArrayList;

public class AroundMeScreen extends ScreenWithSwitchableFeed {

	/**
	 * Read from the intent in onCreate and replaced by the cached list's coordinates when initData
	 * reads the cache, so later page requests match that feed.
	 */
	private String latitude;
	private String longitude;
	
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";

	/**
	 * Requests the page after the adapter's current one, so current page 1 gives a request for
	 * page 2; on a NetworkException the adapter is left unchanged.
	 */
	private Runnable getNextPageRunnable = new Runnable() {
		public void run() {
			AroundMeList aroundMeList;
			
			try {
				aroundMeList = Data.getInstance(getApplicationContext()).getAroundMeList(adapter.getCurrentPage() + 1, latitude, longitude);
			} catch (NetworkException e) {
				ScreenStack.getInstance().showNetworkErrorToastMessage(handler, AroundMeScreen.this);
				return;
			}
			
			adapter.setListOfMedia(aroundMeList.getListOfMedia());
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The coordinates are read before super.onCreate so they are already set for any loading
		// that call starts.
		latitude = getIntent().getExtras().getString(LATITUDE);
		longitude = getIntent().getExtras().getString(LONGITUDE);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.around_me_screen);
	}

	@Override
	protected void initData(boolean toRefresh) throws NetworkException {
		AroundMeList aroundMeList;
		
		if (toRefresh) {
			aroundMeList = Data.getInstance(getApplicationContext()).getAroundMeList(latitude, longitude);
		} else {
			aroundMeList = Data.getInstance(getApplicationContext()).getCachedAroundMeList();
			// A null cache result keeps the intent coordinates and falls through to the empty-list
			// branch.
			if (aroundMeList != null) {
				latitude = aroundMeList.getLatitude();
				longitude = aroundMeList.getLongitude();
			}
		}
		
		// With no list, the feed shows as empty with a total count of zero.
		if (aroundMeList == null) {
			listOfMedia = new ArrayList<>();
			totalMediasCount = 0;
		} else {
			listOfMedia = aroundMeList.getListOfMedia();
			totalMediasCount = aroundMeList.getMaxNumberOfMedia();
		}
		
	}

	@Override
	protected Runnable getNextPageOfMediaRunnable() {
		return getNextPageRunnable;
	}

	@Override
	protected void setScreenWithMediaListType() {
		screenWithMediaListType = 7;
	}
	
	@Override
	protected void setObjectId() {
		objectId = 0;
	}

	@Override
	protected boolean isThereCachedListOfMedia(long ID) throws NetworkException {
		// No cached list is reported for any ID.
		return false;
	}

	@Override
	protected void getFreshScreenContents() throws NetworkException {
		AroundMeList aroundMeList;
		// On failure only a toast is shown, and listOfMedia keeps its previous contents.
		try {
			aroundMeList = Data.getInstance(getApplicationContext()).getAroundMeList(latitude, longitude);
			listOfMedia = aroundMeList.getListOfMedia();
		} catch (NetworkException e) {
			ScreenStack.getInstance().showNetworkErrorToastMessage(handler, this);
		}
		
	}

}

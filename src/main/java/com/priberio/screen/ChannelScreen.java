/*
 * Shows one channel's media under two tabs: ALL loads the channel by objectId, NEAR_ME loads media
 * near the device's last known location. activeTab decides the data source in initData, the
 * next-page runnable, getFreshScreenContents and the cache check. A tab click updates the buttons,
 * sets the list type for that tab, rebuilds the adapter and restarts the feed thread.
 */
package com.priberio.screen;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.location.LocationHelper;
import com.priberio.util2.CommonUtils;
import com.priberio.data.Channel;
import com.priberio.data.ChannelNearMeList;
import com.priberio.data.Data;
import com.priberio.data.ScreenStack;
import com.priberio.exception.NetworkException;

import java.util.ArrayList;

public class ChannelScreen extends WatchableChannelScreen {

	public enum ActiveTab {ALL, NEAR_ME};

	private Button allTabButton;
	private Button nearMeTabButton;
	/**
	 * Set to ALL in onCreate before super.onCreate, so any overridden method that call reaches
	 * sees a defined tab.
	 */
	private ActiveTab activeTab;
	private ViewGroup tabBckg;
	/**
	 * Filled only when the near-me tab is chosen with a known location.
	 */
	private String latitude;
	private String longitude;
	
	/**
	 * Loads page currentPage + 1 for the active tab; the ALL branch also replaces the channel
	 * field with the channel returned for that page.
	 */
	private Runnable getNextPageRunnable = new Runnable() {
		public void run() {
			try {
				int pageNum = adapter.getCurrentPage() + 1;
				
				if (activeTab == ActiveTab.ALL) {
					channel = Data.getInstance(getApplicationContext()).getChannelWithMedia(objectId, pageNum);
					listOfMedia = channel.getListOfMedia();
				} else {
					listOfMedia = Data.getInstance(getApplicationContext()).getChannelNearMeList(pageNum).getListOfMedia();
				}
				
			} catch (NetworkException e) {
				ScreenStack.getInstance().showNetworkErrorToastMessage(handler, ChannelScreen.this);
				return;
			}
			// When the adapter is null the fetched page stays in listOfMedia without being shown.
			if (adapter != null) adapter.setListOfMedia(listOfMedia);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		activeTab = ActiveTab.ALL;
		// The layout is set before super.onCreate. channel is used right after that call; when it
		// is null, that call has finished the screen, and nothing more is set up.
		setContentView(R.layout.channel_screen);
		super.onCreate(savedInstanceState);
		if (channel == null) {
			return;
		}

		channel.getBackgroundColor();
		
		tabBckg = (ViewGroup) findViewById(R.id.title_bar_colored);
		// The title bar and the All tab text take the channel's background color.
		tabBckg.setBackgroundColor(channel.getBackgroundColor());
		
		allTabButton = (Button) findViewById(R.id.channel_all_button);
		allTabButton.setTextColor(channel.getBackgroundColor());
		
		nearMeTabButton = (Button) findViewById(R.id.channel_near_me_button);
		
		// The old feed thread is stopped before a new one starts, after the adapter has been
		// rebuilt for the new list type.
		allTabButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activeTab = ActiveTab.ALL;
				chooseAllTab();
				screenWithMediaListType = 2;
				initAdapter();
				hideListViewAndShowProgressBar();
				stopAlreadyRunningThread();
				startDisplayFeedOfMediaThread();
			}
		});
		

		nearMeTabButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				double[] locationsArray = LocationHelper.getLastLocation(getApplicationContext());
				
				// Without a last location the user is asked to turn on GPS, and the tab and feed
				// stay as they were.
				if (locationsArray == null) {
					Toast.makeText(getApplicationContext(), R.string.turn_on_gps_module_alert_message, Toast.LENGTH_SHORT).show();
				} else {
					
					// Index 0 is latitude and 1 is longitude, so a location of 52.1, 21.0 is
					// stored as "52.1" and "21.0".
					latitude = String.valueOf(locationsArray[0]);
					longitude = String.valueOf(locationsArray[1]);
					
					activeTab = ActiveTab.NEAR_ME;
					chooseNearMeTab();
					screenWithMediaListType = 14;
					initAdapter();
					hideListViewAndShowProgressBar();
					stopAlreadyRunningThread();
					startDisplayFeedOfMediaThread();
				}
				
			}
		});
		// The screen opens with the All tab selected.
		chooseAllTab();
	}

	/**
	 * The selected tab's button is disabled so it cannot be clicked again, while the other stays
	 * enabled.
	 */
	private void chooseNearMeTab() {
		allTabButton.setSelected(false);
		nearMeTabButton.setSelected(true);
		allTabButton.setEnabled(true);
		nearMeTabButton.setEnabled(false);
		allTabButton.setTextAppearance(getApplicationContext(), R.style.CommonTabUnselectedFont);
		nearMeTabButton.setTextAppearance(getApplicationContext(), R.style.CommonTabSelectedFont);
	}

	private void chooseAllTab() {
		nearMeTabButton.setSelected(false);
		allTabButton.setSelected(true);
		
		nearMeTabButton.setEnabled(true);
		allTabButton.setEnabled(false);
		nearMeTabButton.setTextAppearance(getApplicationContext(), R.style.CommonTabUnselectedFont);
		allTabButton.setTextAppearance(getApplicationContext(), R.style.CommonTabSelectedFont);
	}

	@Override
	protected void initData(boolean toRefresh) throws NetworkException {
		if (activeTab == ActiveTab.ALL) {
			// toRefresh is passed on, so a false value may be served from cache; a null channel
			// gives an empty list and a zero count.
			channel = Data.getInstance(getApplicationContext()).getChannelWithMedia(objectId, toRefresh);
			if (channel == null) {
				listOfMedia = new ArrayList<>();
				totalMediasCount = 0;
			} else {
				listOfMedia = channel.getListOfMedia();
				totalMediasCount = channel.getMaxNumberOfMedia();
			}
		} else {
			ChannelNearMeList channelNearMeList = Data.getInstance(getApplicationContext()).getChannelNearMeList(objectId, longitude, latitude);
			listOfMedia = channelNearMeList.getListOfMedia();
			totalMediasCount = channelNearMeList.getMaxNumberOfMedia();
		}
	}

	@Override
	protected Runnable getNextPageOfMediaRunnable() {
		return getNextPageRunnable;
	}
	
	@Override
	protected void setScreenWithMediaListType() {
		// Gives the same list type values as the tab click handlers, 2 for ALL and 14 for NEAR_ME.
		screenWithMediaListType = activeTab == ActiveTab.ALL ? 2 : 14;
	}
	
	@Override
	protected boolean isThereCachedListOfMedia(long ID) throws NetworkException {
		// The near-me list is never reported as cached; for ALL the cache is asked without forcing
		// a refresh, and a non-null channel means it is cached.
		return activeTab == ActiveTab.NEAR_ME ? false : Data.getInstance(getApplicationContext()).getChannelWithMedia(ID, false) != null;
	}

	@Override
	protected int getWatchButtonResId() {
		// This and the following getters supply the layout ids and channel type that the parent
		// screen uses to build the channel header.
		return R.id.channel_watch_button;
	}

	@Override
	protected int getChannelNameResId() {
		return R.id.channel_name;
	}
	
	@Override
	protected int getWatchersButtonResId() {
		return R.id.channel_watchers_number_button;
	}

	@Override
	protected Channel.Type getChannelType() {
		return Channel.Type.REGULAR;
	}

	@Override
	protected int getMediaNumberResId() {
		return R.id.channel_media_number_button;
	}

	@Override
	protected void getFreshScreenContents() throws NetworkException {
		if (activeTab == ActiveTab.ALL) {
			// Passing true asks for a refresh rather than the cached channel; a null result gives
			// an empty list.
			Channel freshChannel = Data.getInstance(getApplicationContext()).getChannelWithMedia(objectId, true);
			listOfMedia = freshChannel == null ? new ArrayList<>() : freshChannel.getListOfMedia();
		} else {
			listOfMedia = Data.getInstance(getApplicationContext()).getChannelNearMeList(objectId, longitude, latitude).getListOfMedia();
		}
		
	}



}

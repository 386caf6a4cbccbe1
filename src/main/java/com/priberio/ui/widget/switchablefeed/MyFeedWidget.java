/*
 * Feed widget for the generated personal feed, which polls until the server returns items.
 * startFeedGeneration shows the generating state in both adapters and schedules a Timer that
 * reloads MyFeed every configured interval. Polling stops when a load brings items or when the
 * configured timeout has passed since the first tick. Every load result still goes through
 * createLoadCallback(true). The other overrides give the view an empty header and no entity
 * binding, and make the list the default layout unless configuration says otherwise.
 */
package com.priberio.ui.widget.switchablefeed;

import android.content.Context;
import android.view.View;

import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.analytics.FeedScreen;
import com.priberio.base.BaseEntity2;
import com.priberio.config.ConfigurationManager;
import com.priberio.conversation.controller.FetchingManager;
import com.priberio.network.conversation.ItemListResponse;
import com.priberio.network.feed.MyFeed;
import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.ui.binding.FeedType;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * @description "My Feed" Widget
 *
 */
public final class MyFeedWidget extends SwitchableFeedView {
	
	/**
	 * Polling period in ms, read once from configuration, default 10000.
	 */
	private static final long generationIntervalMillis = ConfigurationManager.getInstance().getLong("Misc.MyFeedFirstGenerationIntervalsInMillis", 10000);
    /**
     * 0 means no tick has run yet; the first timer tick sets it.
     */
    long generationStartMillis;
    /**
     * Polling stops once this many ms have passed since the first tick; the default 5*60*1000 is
     * 300000 ms.
     */
    static final long generationTimeoutMillis = ConfigurationManager.getInstance().getLong("Misc.MyFeedGenerationMaxGenerationTriesInMillis", 5*60*1000);
    
	private Timer generationTimer = null;	
	/**
	 * It starts true, so the first start needs the FetchingManager to be paused.
	 */
	private boolean generationPending = true;

	public MyFeedWidget(Context context) {
		super(context);
	}


	/**
	 * The timer is cancelled and dropped. pending is stored only when a timer existed, so a call
	 * with no timer leaves generationPending unchanged.
	 */
	public synchronized void stopGeneration(boolean pending) {
		if (generationTimer != null) {
			generationTimer.cancel();
			generationTimer.purge();
			generationTimer = null;
			generationPending = pending;
		}
	}
	
	/**
	 * Runs only if no generation is pending or fetching is paused. It replaces any running timer,
	 * then unpauses fetching.
	 */
	public void startFeedGeneration() {
		if (!generationPending || FetchingManager.getInstance().isPaused()) {
			stopGeneration(false);
			generationTimer = new Timer();
			// Reset to 0 so that the first tick, not this call, opens the timeout window.
			generationStartMillis = 0;
			listAdapter.showInfo(FeedState.GENERATING_YOUR_FEED);
			gridAdapter.showInfo(FeedState.GENERATING_YOUR_FEED);
			listAdapter.notifyDataSetChanged();
			gridAdapter.notifyDataSetChanged();
			// A delay of 0 runs the first load at once, then again every generationIntervalMillis.
			generationTimer.schedule(new TimerTask() { 
				@Override
				public void run() {
					if (feedController != null) {
						if (generationStartMillis == 0) {
							generationStartMillis = System.currentTimeMillis();
						}
						// With the defaults, a tick more than 300000 ms after the first one stops
						// polling, leaves generationPending true and unpauses fetching.
						if ((System.currentTimeMillis() - generationStartMillis) > generationTimeoutMillis) {
							//handle time out waiting for generation to end.
							stopGeneration(true);							
							FetchingManager.getInstance().setPaused(false);
						} else {
							((MyFeed)feedController).load(new Callback() {
								public void onDone(ParsedResponse data) {

									ItemListResponse response = (ItemListResponse)data;
									// Only a non-empty item list ends polling. Null or empty
									// responses keep the timer running, and all responses reach
									// the load callback.
									if (response != null && response.getItems() != null && !response.getItems().isEmpty()) {										
											stopGeneration(true);
									}

									createLoadCallback(true).onDone(response);
								}
							}, true);
						}
					}
				}
			}, 0, generationIntervalMillis);
			
			generationPending = false;
			FetchingManager.getInstance().setPaused(false);				
		}
	}
	
	@Override
	protected boolean isDefaultListMode() {
		// Falls back to the list when the key is missing.
		return ConfigurationManager.getInstance().getBoolean("DataSource." + FeedType.MY_FEED.name() + ".PreferredFeedPresentationIsList", true);
	}
	
	/*
	 *  My Feed has no created feed, since it gets a generated feed.
	 */
	@Override
	protected View configure() {
		return new View(getContext());
	}
	
	/*
	 * Returning the FeedScreen object representing the 'My Feed' screen
	 */
	@Override
	protected FeedScreen createItemFactory() {
		return FeedScreen.MY_FEED;
	}
	
	/*
	 * Sends analytics event for refresh
	 */
	@Override
	public void onFeedReset() {
		AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.LIST_REFRESH, new EventParam("view_type", "my_feed"),
				new EventParam("layout", listMode ? "list" : "grid"));
	}

	
	/**
	 * Does nothing, since this feed binds no entity.
	 */
	@Override
	protected void bind(BaseEntity2 entity, boolean notify, boolean shouldGoToTop) {
		
	}

	/**
	 * My Feed has no header counters to refresh.
	 */
	public void findMostVisiblePosition() {
	}
}

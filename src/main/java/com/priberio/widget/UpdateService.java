/*
 * Keeps the LiveWidget image cycling through the live media list. onCreate loads the list from the
 * Data singleton and starts a timer; each tick takes the next media, builds its views through
 * LiveWidget.buildUpdate, adds the cached thumbnail and pushes the result to every LiveWidget
 * instance. LiveWidget restarts this service on each update and stops it on deletion, and
 * onDestroy then cancels the timer.
 */
package com.priberio.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.priberio.R;
import com.priberio.data.Data;
import com.priberio.data.Media;
import com.priberio.exception.NetworkException;
import com.priberio.imageloader.Utils;
import com.priberio.request.APIConstants;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UpdateService extends Service {

	private Timer refreshLiveThumbTimer = null;

	private TimerTask refreshLiveThumbTimerTask = null;
	
	/**
	 * Position of the next media to show, wrapping to 0 at the list size: with three medias the
	 * ticks show 0, 1, 2, 0.
	 */
	private int currentMediaIndex = 0;

	private List<Media> listOfLiveMedias = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

		try {
			// On a NetworkException the list stays null, and the timer task retries the load.
			listOfLiveMedias = Data
					.getInstance(getApplicationContext()).getLiveList()
					.getListOfMedia();
		} catch (NetworkException e) {
			// Starting here, it means we have our own network exception so there is nothing to do
		}
		
		refreshLiveThumbTimer = new Timer();
		refreshLiveThumbTimerTask = new TimerTask() {

			@Override
			public void run() {
				// Catching every exception keeps one failed tick from ending the Timer thread, so
				// later ticks still run.
				try {
					// Retry loading the list if it could not be loaded before.
					if (null == listOfLiveMedias) {
						listOfLiveMedias = Data
								.getInstance(getApplicationContext())
								.getLiveList().getListOfMedia();
					}
					if (null != listOfLiveMedias && !listOfLiveMedias.isEmpty()) {
						if (currentMediaIndex >= listOfLiveMedias.size()) {
							currentMediaIndex = 0;
						}
						Media media = listOfLiveMedias.get(currentMediaIndex);
						currentMediaIndex++;
						RemoteViews updateViews = LiveWidget.buildUpdate(
								getApplicationContext(), media);
						String url = APIConstants
								.getImageThumbURL(media.getMediaToDisplayId());
						Uri uri = Utils.cacheImage(getApplicationContext(),
								url, 100);
						// The image may not have been cached.
						if (null != uri) {
							// Without a cached image, the widget keeps whatever image it last
							// showed.
							updateViews.setImageViewUri(R.id.media, uri);
						}
						ComponentName thisWidget = new ComponentName(
								getApplicationContext(), LiveWidget.class);
						AppWidgetManager appWidgetManager = AppWidgetManager
								.getInstance(getApplicationContext());
						appWidgetManager.updateAppWidget(thisWidget,
								updateViews);
					}
				} catch (Exception e) {
				}
			}
		};
		// The first tick runs at once, then every 5000 ms.
		refreshLiveThumbTimer.scheduleAtFixedRate(refreshLiveThumbTimerTask, 0,
				LiveWidget.WIDGET_REFRESH_INTERVAL);
	}

	@Override
	public void onDestroy() {

		refreshLiveThumbTimer.cancel();
		refreshLiveThumbTimer.purge();
		refreshLiveThumbTimerTask.cancel();

		super.onDestroy();
	}

}

package com.priberio.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.location.LocationHelper;
import com.priberio.util2.CommonUtils;
import com.priberio.data.Media;
import com.priberio.data.ScreenStack;
import com.priberio.screen.AroundMeScreen;
import com.priberio.screen.LiveScreen;
import com.priberio.screen.feedscreen.FeedScreen;
import com.priberio.screen.upload.ChooseMediaTypeScreen;
import com.priberio.session.UserSession;

/**
 * App widget whose media image is rotated by UpdateService. Its buttons broadcast back to this
 * class, which opens the matching screen.
 */
public class LiveWidget extends AppWidgetProvider {

	private static final String CLICKED_MEDIA = "clicked_media";

	private static final String CLICKED_LIVE = "clicked_live";

	private static final String CLICKED_FEED = "clicked_feed";

	private static final String CLICKED_AROUND_ME = "clicked_around_me";

	private static final String CLICKED_SHOOT = "clicked_shoot";

	/**
	 * Milliseconds between UpdateService thumbnail changes, so a new media shows every 5 seconds.
	 */
	static final int WIDGET_REFRESH_INTERVAL = 5000;

	private static final String MEDIA_ID = "media_id";

	private static final long INVALID_MEDIA_ID = -1;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		// Updating by component name redraws every instance of this widget, so appWidgetIds is not
		// used.
		ComponentName thisWidget = new ComponentName(context, LiveWidget.class);

		// With null media, a click carries no media id. The description view keeps its layout
		// state until the service posts a media.
		RemoteViews views = LiveWidget.buildUpdate(context, null);

		appWidgetManager.updateAppWidget(thisWidget, views);

		// Stopping before starting sends the service through onDestroy and onCreate, so the live
		// list is reloaded and rotation restarts from the first media. A plain start on a running
		// service would not call onCreate again.
		context.stopService(new Intent(context, UpdateService.class));
		context.startService(new Intent(context, UpdateService.class));
	}

	/**
	 * Builds the whole widget layout. onUpdate calls it with null and UpdateService calls it with
	 * the current media on every refresh.
	 */
	static RemoteViews buildUpdate(Context context, Media media) {

		// Get the layout for the App Widget
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widget_live);

		// The intent for the media click
		Intent openMediaScreen = new Intent(context, LiveWidget.class);
		// Set the action for the intent.
		openMediaScreen.setAction(CLICKED_MEDIA);

		if (null != media) {
			// The pending intent below uses FLAG_UPDATE_CURRENT, so this extra replaces the one
			// from the previous refresh. All buttons share request code 0 but differ by action, so
			// they stay separate pending intents.
			openMediaScreen.putExtra(MEDIA_ID, media.getMediaToDisplayId());
			String description = media.getDescription();
			// A null or empty description hides the text view instead of showing a blank line.
			if (null != description && !TextUtils.isEmpty(description)) {
				views.setViewVisibility(R.id.media_description, View.VISIBLE);
				views.setTextViewText(R.id.media_description, description);
			} else {
				views.setViewVisibility(R.id.media_description, View.GONE);
			}
		}

		// Create the pending intent and wrap the intent around it.
		PendingIntent openMediaScreenIntent = PendingIntent.getBroadcast(
				context, 0, openMediaScreen, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// Set the on click listener to the image button.
		views.setOnClickPendingIntent(R.id.media, openMediaScreenIntent);

		// The intent for the live click
		Intent openLiveScreen = new Intent(context, LiveWidget.class);
		// Set the action for the intent.
		openLiveScreen.setAction(CLICKED_LIVE);

		// Create the pending intent and wrap the intent around it.
		openMediaScreenIntent = PendingIntent.getBroadcast(context, 0,
				openLiveScreen, PendingIntent.FLAG_IMMUTABLE);
		// Set the on click listener to the image button.
		views.setOnClickPendingIntent(R.id.live, openMediaScreenIntent);

		// The intent for the feed click
		Intent openFeedScreen = new Intent(context, LiveWidget.class);
		// Set the action for the intent.
		openFeedScreen.setAction(CLICKED_FEED);

		// Create the pending intent and wrap the intent around it.
		openMediaScreenIntent = PendingIntent.getBroadcast(context, 0,
				openFeedScreen, PendingIntent.FLAG_IMMUTABLE);
		// Set the on click listener to the image button.
		views.setOnClickPendingIntent(R.id.feed, openMediaScreenIntent);

		// The intent for the around me click
		Intent openAroundMeScreen = new Intent(context, LiveWidget.class);
		// Set the action for the intent.
		openAroundMeScreen.setAction(CLICKED_AROUND_ME);

		// Create the pending intent and wrap the intent around it.
		openMediaScreenIntent = PendingIntent.getBroadcast(context, 0,
				openAroundMeScreen, PendingIntent.FLAG_IMMUTABLE);
		// Set the on click listener to the image button.
		views.setOnClickPendingIntent(R.id.around_me, openMediaScreenIntent);

		// The intent for the shoot click
		Intent openShootScreen = new Intent(context, LiveWidget.class);
		// Set the action for the intent.
		openShootScreen.setAction(CLICKED_SHOOT);

		// Create the pending intent and wrap the intent around it.
		openMediaScreenIntent = PendingIntent.getBroadcast(context, 0,
				openShootScreen, PendingIntent.FLAG_IMMUTABLE);
		// Set the on click listener to the image button.
		views.setOnClickPendingIntent(R.id.shoot, openMediaScreenIntent);

		return views;
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// Stop the service that refreshes the widget.
		context.stopService(new Intent(context, UpdateService.class));
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent intentObj = null;
		boolean toOpenLoginScreen = false;
		boolean isLoggedIn = UserSession.getInstance().isLoggedIn();
		// Only feed and shoot need a login here. Live, around me and media open for logged-out
		// users.
		boolean screenRequiresLogin = (intent.getAction().equals(CLICKED_FEED)
				|| intent.getAction().equals(CLICKED_SHOOT));
		if (!isLoggedIn && screenRequiresLogin) {
			toOpenLoginScreen = true;
		}
		// The login screen is shown instead of the requested one, and super is not called for
		// these click actions.
		if (toOpenLoginScreen) {
			ScreenStack.getInstance().showLoginScreen(context);
		} else {
			// Widget system broadcasts match no branch, leave intentObj null and reach
			// super.onReceive, which dispatches them to onUpdate and onDeleted.
			if (intent.getAction().equals(CLICKED_MEDIA)) {
				Bundle extras = intent.getExtras();
				// Without extras the id stays INVALID_MEDIA_ID.
				long mediaId = INVALID_MEDIA_ID;
				if (null == extras) {
					mediaId = INVALID_MEDIA_ID;
				} else {
					mediaId = extras.getLong(MEDIA_ID);
				}

				// ScreenStack opens the media screen itself, so this branch returns before the
				// shared startActivity below.
				ScreenStack.getInstance().showMediaScreenFromWidget(context,
						mediaId);

				super.onReceive(context, intent);

				return;
			} else if (intent.getAction().equals(CLICKED_LIVE)) {
				intentObj = new Intent(context, LiveScreen.class);
			} else if (intent.getAction().equals(CLICKED_FEED)) {
				intentObj = new Intent(context, FeedScreen.class);
			} else if (intent.getAction().equals(CLICKED_AROUND_ME)) {
				double[] locationsArray = LocationHelper
						.getLastLocation(context);
				// Without a location, only a toast is shown and no screen opens.
				if (locationsArray == null) {
                    Toast.makeText(context, R.string.turn_on_gps_module_alert_message, Toast.LENGTH_SHORT).show();
                } else {
                    intentObj = new Intent(context, AroundMeScreen.class);
                    // Index 0 is latitude and index 1 is longitude. Both are sent as strings.
                    intentObj.putExtra("latitude", String.valueOf(locationsArray[0]));
                    intentObj.putExtra("longitude", String.valueOf(locationsArray[1]));
                    intentObj.putExtra("to_refresh_list", true);
                }
			} else if (intent.getAction().equals(CLICKED_SHOOT)) {
				intentObj = new Intent(context, ChooseMediaTypeScreen.class);
				intentObj.putExtra("is_shoot_chooser", true);//SHOOT
			}
			// A receiver context is not an Activity, so starting one needs FLAG_ACTIVITY_NEW_TASK.
			if (null != intentObj) {
				// If we are changing the screen, open the screen in a new
				// task.
				intentObj.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intentObj);
			}
			super.onReceive(context, intent);
		}
	}

}

package com.priberio.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.location.LocationHelper;
import com.priberio.util2.CommonUtils;
import com.priberio.data.ScreenStack;
import com.priberio.screen.AroundMeScreen;
import com.priberio.screen.LiveScreen;
import com.priberio.screen.dashboard.DashBoardScreen;
import com.priberio.screen.feedscreen.FeedScreen;
import com.priberio.screen.upload.ChooseMediaTypeScreen;
import com.priberio.session.UserSession;

/**
 * Widget with fixed content and no refreshing service. Each button broadcasts back to this class,
 * which opens the matching screen.
 */
public class StaticWidget extends AppWidgetProvider {

	private static final String CLICKED_DASHBOARD = "clicked_dashboard";

	private static final String CLICKED_LIVE = "clicked_live";

	private static final String CLICKED_FEED = "clicked_feed";

	private static final String CLICKED_AROUND_ME = "clicked_around_me";

	private static final String CLICKED_SHOOT = "clicked_shoot";

	private static final String CLICKED_UPLOAD = "clicked_upload";

	/**
	 * Set and read only within onUpdate. A provider instance handles a single broadcast, so
	 * nothing here is kept between calls.
	 */
	private ComponentName thisWidget;

	private RemoteViews views;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		// Updating by component name redraws every instance of this widget, so appWidgetIds is not
		// used.
		thisWidget = new ComponentName(context, StaticWidget.class);

		// Get the layout for the App Widget
		views = new RemoteViews(context.getPackageName(),
				R.layout.widget_static);

		// The intent for the dashboard click
		Intent openDashboardScreen = new Intent(context, StaticWidget.class);
		// Set the action for the intent.
		openDashboardScreen.setAction(CLICKED_DASHBOARD);

		// Create the pending intent and wrap the intent around it.
		PendingIntent openDashboardScreenIntent = PendingIntent.getBroadcast(
				context, 0, openDashboardScreen, PendingIntent.FLAG_IMMUTABLE);
		// Set the on click listener to the image view.
		views.setOnClickPendingIntent(R.id.dashboard, openDashboardScreenIntent);

		// The intent for the live click
		Intent openLiveScreen = new Intent(context, StaticWidget.class);
		// Set the action for the intent.
		openLiveScreen.setAction(CLICKED_LIVE);

		// Create the pending intent and wrap the intent around it.
		openDashboardScreenIntent = PendingIntent.getBroadcast(context, 0,
				openLiveScreen, PendingIntent.FLAG_IMMUTABLE);
		// Set the on click listener to the image view.
		views.setOnClickPendingIntent(R.id.live, openDashboardScreenIntent);

		// The intent for the feed click
		Intent openFeedScreen = new Intent(context, StaticWidget.class);
		// Set the action for the intent.
		openFeedScreen.setAction(CLICKED_FEED);

		// Create the pending intent and wrap the intent around it.
		openDashboardScreenIntent = PendingIntent.getBroadcast(context, 0,
				openFeedScreen, PendingIntent.FLAG_IMMUTABLE);
		// Set the on click listener to the image view.
		views.setOnClickPendingIntent(R.id.feed, openDashboardScreenIntent);

		// The intent for the around me click
		Intent openAroundMeScreen = new Intent(context, StaticWidget.class);
		// Set the action for the intent.
		openAroundMeScreen.setAction(CLICKED_AROUND_ME);

		// Create the pending intent and wrap the intent around it.
		openDashboardScreenIntent = PendingIntent.getBroadcast(context, 0,
				openAroundMeScreen, PendingIntent.FLAG_IMMUTABLE);
		// Set the on click listener to the image view.
		views.setOnClickPendingIntent(R.id.around_me, openDashboardScreenIntent);

		// The intent for the upload click
		Intent openUploadScreen = new Intent(context, StaticWidget.class);
		// Set the action for the intent.
		openUploadScreen.setAction(CLICKED_UPLOAD);

		// Create the pending intent and wrap the intent around it.
		openDashboardScreenIntent = PendingIntent.getBroadcast(context, 0,
				openUploadScreen, PendingIntent.FLAG_IMMUTABLE);
		// Set the on click listener to the image view.
		views.setOnClickPendingIntent(R.id.upload, openDashboardScreenIntent);

		// Shoot and upload both open ChooseMediaTypeScreen and differ only in is_shoot_chooser.
		Intent openShootScreen = new Intent(context, StaticWidget.class);
		// Set the action for the intent.
		openShootScreen.setAction(CLICKED_SHOOT);

		// Create the pending intent and wrap the intent around it.
		openDashboardScreenIntent = PendingIntent.getBroadcast(context, 0,
				openShootScreen, PendingIntent.FLAG_IMMUTABLE);
		// Set the on click listener to the image button.
		views.setOnClickPendingIntent(R.id.shoot, openDashboardScreenIntent);

		// Instruct the widget manager to update the widget
		appWidgetManager.updateAppWidget(thisWidget, views);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent intentObj = null;
		boolean toOpenLoginScreen = false;
		boolean isLoggedIn = UserSession.getInstance().isLoggedIn();
		// Dashboard, feed, shoot and upload need a login. Live and around me open for logged-out
		// users.
		boolean screenRequiresLogin = (intent.getAction().equals(
				CLICKED_DASHBOARD)
				|| intent.getAction().equals(CLICKED_FEED)
				|| intent.getAction().equals(CLICKED_SHOOT) || intent
				.getAction().equals(CLICKED_UPLOAD));
		if (!isLoggedIn && screenRequiresLogin) {
			toOpenLoginScreen = true;
		}
		// The login screen is shown instead of the requested one, and super is not called for
		// these click actions.
		if (toOpenLoginScreen) {
			ScreenStack.getInstance().showLoginScreen(context);
		} else {
			// Widget system broadcasts match no branch, leave intentObj null and reach
			// super.onReceive, which dispatches them to onUpdate.
			if (intent.getAction().equals(CLICKED_DASHBOARD)) {
				intentObj = new Intent(context, DashBoardScreen.class);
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
			} else if (intent.getAction().equals(CLICKED_UPLOAD)) {
				intentObj = new Intent(context, ChooseMediaTypeScreen.class);
				intentObj.putExtra("is_shoot_chooser", false);
			} else if (intent.getAction().equals(CLICKED_SHOOT)) {
				intentObj = new Intent(context, ChooseMediaTypeScreen.class);
				intentObj.putExtra("is_shoot_chooser", true);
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

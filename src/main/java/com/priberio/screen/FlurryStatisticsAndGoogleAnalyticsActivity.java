/*
 * Base activity that opens a Flurry session and a Google Analytics session in onStart and closes
 * both in onStop, so subclasses are tracked while they are visible.
 */
package com.priberio.screen;

import android.app.Activity;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class FlurryStatisticsAndGoogleAnalyticsActivity extends Activity{
	
	private GoogleAnalyticsTracker tracker;
	
	@Override
	public void onStart(){
		super.onStart();
		FlurryAgent.setLogEnabled(false);
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		
		//Google Analytics
		tracker = GoogleAnalyticsTracker.getInstance();
		// The middle argument is the tracker's dispatch period in seconds.
		tracker.startNewSession("UA-XXXXXXXX-X", 20, this);
	}
	
	@Override
	public void onStop(){
		super.onStop();
		FlurryAgent.onEndSession(this);
		
		//Google Analytics
		tracker.stopSession();
	}

}

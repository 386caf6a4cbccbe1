/*
 * Shows the splash layout while a background thread decides whether the stored tokens allow a
 * signed-in start, then opens the main tab screen or the welcome screen. A missing refresh token,
 * or having neither a private nor a public token, leads to a public-token request that offers a
 * retry dialog on failure. Otherwise the feed is prefetched, the access token is refreshed if it
 * expires within a week, and proceedAfterDelay continues. For signed-in sessions it makes sure a
 * local user object exists, and waitAndProceed keeps the splash up at least 3000 ms from startTime
 * before proceedToNext navigates on the UI thread.
 */
package com.priberio.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.priberio.R;
import com.priberio.carrierbranding.BrandingManager;
import com.priberio.carrierbranding.ScreenType;
import com.priberio.config.DataPrefetcher;
import com.priberio.database.DatabaseCleaner;
import com.priberio.global.GlobalContext;
import com.priberio.log.ErrorLogger;
import com.priberio.network.request.Callback;
import com.priberio.network.request.GetMeRequest;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.request.PublicAccessTokenRequest;
import com.priberio.network.request.RefreshTokenRequest;
import com.priberio.network.response.ApiResult;
import com.priberio.network.response.MeResult;
import com.priberio.network.response.TextResult;
import com.priberio.session.UserSession;
import com.priberio.ui.dialog.TwoButtonDialog;
import com.priberio.ui.fragmenttabs.MainTabActivity;
import com.priberio.util2.SessionLogout;

public class SplashScreen extends SmartActivity {
	/**
	 * Intent extras are passed unchanged to whichever screen comes next.
	 */
	protected Bundle extras;
	/**
	 * Reset by each public-token request, so the minimum splash time counts from the latest
	 * attempt.
	 */
	long startTime;
	TwoButtonDialog retryDialog;
	
	/**
	 * Static and handed the screen explicitly. On success the token is stored and the flow
	 * continues unauthenticated; a null result or null text shows the retry dialog on the UI
	 * thread.
	 */
	static void requestPublicToken(final SplashScreen splashScreen) {
		splashScreen.startTime = System.currentTimeMillis();
		new PublicAccessTokenRequest(new Callback() {			
			@Override
			public void onDone(ParsedResponse response) {
				TextResult result = (TextResult)response;			
				if (result != null && result.getText() != null) {
					UserSession.getInstance().setPublicAccessToken(result.getText());

					proceedAfterDelay(splashScreen, false);
				}		
				else {
					// Failed to get the public token, try again?
					splashScreen.runOnUiThread(new SafeRunnable() {					
						@Override
						public void safeRun() {
							splashScreen.retryDialog = new TwoButtonDialog(splashScreen,
									R.string.splash_screen_retry_dialog_title,
									R.string.splash_screen_retry_dialog_text, 
									R.string.splash_screen_retry_dialog_button_text,
									0,
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											requestPublicToken(splashScreen);											
										}
									},
									null);
							splashScreen.retryDialog.setCancelBehavior(true, false);
							splashScreen.retryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {							
								@Override
								public void onCancel(DialogInterface dialog) {
									// Cancelling also retries before dismissing, so every way out
									// of the dialog issues a new request.
									requestPublicToken(splashScreen);
									splashScreen.retryDialog.dismiss();									
								}
							});																					
							splashScreen.retryDialog.show();						
						}					
					});					
				}
			}		
		});
	}
	
	/**
	 * Runs on the calling background thread. It sleeps in 500 ms steps while getStarted() is true,
	 * at most six times for 3000 ms; an interrupt skips the decrement, so that step is simply
	 * repeated.
	 */
	static void proceedAfterDelay(final SplashScreen splashScreen, boolean authenticated) {
		GlobalContext context = (GlobalContext)splashScreen.getApplicationContext();		
		long delay = 3000;
		while (context.getStarted() && delay > 0) {
			try {
				Thread.sleep(500);
				delay -= 500;
			}
			catch (InterruptedException e) {
			}
		}
	
		if (authenticated) {
			// Returns whether the database was deleted, which together with a missing user object
			// forces a fresh fetch.
			boolean databaseDeleted = DatabaseCleaner.getInstance().cleanIfOversized();		
			boolean meExist = (UserSession.getInstance().getMe() != null);
			if (databaseDeleted || !meExist) {
				// the database was cleaned or the local me is missing, so fetch it again
				new GetMeRequest(new Callback() {
					
					@Override
					public void onDone(ParsedResponse response) {
						boolean success = (response != null && ((MeResult)response).getMe() != null);		
						// This path goes straight to proceedToNext, skipping the minimum splash
						// time in waitAndProceed. If the fetch fails, an error is logged and the
						// session starts over with a public token.
						if (success) {
							splashScreen.proceedToNext(true);
						}
						else {
							ErrorLogger.logError("SplashScreen", "Database deleted. Try to retrieve essential PriberioMe object failed. Cannot procced to the MainTabActivity.");
							SessionLogout.logout(splashScreen.getApplicationContext());
							requestPublicToken(splashScreen);
						}
					}
				}, UserSession.getInstance().getPrivateAccessToken());
			}
			else {
				splashScreen.waitAndProceed(authenticated);
			}
		}
		else {
			splashScreen.waitAndProceed(authenticated);
		}
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_screen);
        
        extras = getIntent().getExtras();
        startTime = System.currentTimeMillis();
        
        // The work runs off the UI thread because the proceed paths sleep; screen changes go
        // through runOnUiThread in proceedToNext.
        Thread thread= new Thread(new Runnable() {

			@Override
			public void run() {
		        BrandingManager.getInstance().show(SplashScreen.this, (ImageView)findViewById(R.id.welcome_branded_logo), ScreenType.SPLASH);
	        
		        boolean authenticated = (UserSession.getInstance().getPrivateAccessToken() != null);
		        boolean publicToken = (UserSession.getInstance().getPublicAccessToken() != null);
		        boolean refreshToken = (UserSession.getInstance().getRefreshToken() != null);
		        
		        // For example, with a refresh token and a public token but no private token, the
		        // else branch runs with authenticated false.
		        if (!refreshToken || (!authenticated && !publicToken)) {
		    		requestPublicToken(SplashScreen.this);     		
		        }
		        else {		
		        	DataPrefetcher.getInstance().prefetchMeFeed();
		        	
		        	// Already-expired tokens give a negative value and are refreshed; one expiring
		        	// in two days gives 172800000, which is also below the threshold.
		        	long refreshTime = UserSession.getInstance().getAccessTokenExpiryTimestamp() - System.currentTimeMillis();
					// refresh the token when it expires within a week
					if (refreshTime < 604800000L) {
						new RefreshTokenRequest(new Callback() {
							@Override
							public void onDone(final ParsedResponse response) {
								boolean success = (response != null && ((ApiResult)response).success);
								if (success)
								{
									proceedAfterDelay(SplashScreen.this, authenticated);
								}		
								else {
									// log the session out and start over with a public token
									SessionLogout.logout(getApplicationContext());
									requestPublicToken(SplashScreen.this);  
								}	
							}
						});
					}
					else {
						proceedAfterDelay(SplashScreen.this, authenticated);
					}
		        }
			}
    	});  
        thread.start();
	}
	
	/**
	 * For example, if 1200 ms have passed since startTime it sleeps 1800 ms; after 3000 ms or more
	 * it proceeds at once, and an interrupt cuts the wait short.
	 */
	final void waitAndProceed(boolean authenticated) {
		long delay = 3000 - (System.currentTimeMillis() - startTime);
		if (delay > 0) {
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {			
			}
		}			
		proceedToNext(authenticated);
	}
	
	/**
	 * Navigation must happen on the UI thread, while the callers run on background or callback
	 * threads.
	 */
	final void proceedToNext(final boolean authenticated) {
		runOnUiThread(new SafeRunnable() {			
			@Override
			public void safeRun() {
				if (authenticated) {
					Navigation.newActivityBuilder(SplashScreen.this, MainTabActivity.class)
									   .setExtras(extras)
						  			   .setAnimated(true)
						  			   .start();										
				}
				else {
					Navigation.newActivityBuilder(SplashScreen.this, WelcomeScreen.class)
									   .setExtras(extras)
					  			   	   .setAnimated(true)
					  			   	   .start();
				}	
			}			
		});
	}
}

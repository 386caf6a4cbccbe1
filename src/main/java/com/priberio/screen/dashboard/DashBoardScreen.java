/*
 * Shows the app's main dashboard. onCreate wires each button to a screen through ScreenStack,
 * hides the signed-in controls for guests or the login and signup controls for signed-in users,
 * and starts one-time background tasks guarded by flags in this activity's private preferences.
 * While the screen is resumed, a Timer polls the server every DASHBOARD_REFRESH_PERIOD
 * milliseconds on its own thread. Each poll stores item ids in a DashboardController and
 * notification counts in a NotificationsController. refreshDashboard then reads those controllers
 * back to load thumbnails and update the notifications button. onResume starts the polling and
 * onStop cancels it.
 */
package com.priberio.screen.dashboard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.prompt.AppRaterPrompt;
import com.priberio.location.LocationHelper;
import com.priberio.util2.CommonUtils;
import com.priberio.data.ScreenStack;
import com.priberio.data.notifications.NotificationsController;
import com.priberio.imageloader.ImageLoader;
import com.priberio.imageloader.ThumbsImageLoader;
import com.priberio.request.APIConstants;
import com.priberio.request.GetDashboardDetailsForLoggedInUser;
import com.priberio.request.GetDashboardDetailsForNotLoggedInUser;
import com.priberio.request.PostDeviceIdOnFirstRun;
import com.priberio.request.StoreFacebookToken;
import com.priberio.screen.ScreenWithContextMenu;
import com.priberio.screen.clicklistener.VerifySignStatusOnClickListener;
import com.priberio.screen.upload.ChooseMediaTypeScreen;
import com.priberio.tapjoy.TapjoyConnect;
import com.priberio.session.UserSession;
import com.priberio.userdetails.UserDetails;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Main screen, a dashboard with several real time components.
 */
public class DashBoardScreen extends ScreenWithContextMenu {

	private static final String WAS_APP_CHECKED_FOR_LOGGED_IN_USER_OF_VERSION_SMALLER_THAN_111 = "was_app_checked_for_logged_in_user_of_version_smaller_than_1.11";

	/**
	 * Period in milliseconds between dashboard polls; the first poll has no delay, so it runs as
	 * soon as the screen resumes.
	 */
	private static final int DASHBOARD_REFRESH_PERIOD = 5000;

	/**
	 * Keys for one-time flags kept in this activity's private preferences, separate from the file
	 * DashboardController uses.
	 */
	private static final String WAS_APP_INSTALL_SAVED = "was_app_install_saved";
	private static final String IS_FACEBOOK_PLUGIN_STORED = "is_facebook_plugin_stored";

	private Button searchButton;
	private Button aroundMeButton;
	private Button liveButton;
	private Button settingsButton;
	private Button shootButton;
	private Button uploadButton;
	private Button notificationsButton;
	private Button loginButton;
	private View signupPromotion;

	/**
	 * Replaced on every onResume by getDashboardThumbs and cancelled in onStop; both fields stay
	 * null until the first resume.
	 */
	private Timer getDashboardDetailsTimer;
	private TimerTask getDashboardDetailsTimerTask;

	private ImageView feedButton;
	private ImageView meButton;
	private ImageView popularButton;
	private TextView systemNotificationsIndicator;
	private TextView notificationsButtonText;


	// The class that will make the decision which image to display.
	private ImageLoader thumbnailsLoader;
	
	/**
	 * Written by the polling thread and read by refreshDashboard. Its getters fall back to stored
	 * ids while the in-memory value is INITIAL_ID, so ids saved by an earlier run are available
	 * before any poll answers.
	 */
	private DashboardController dashboardController;
	private NotificationsController notificationsController;
	
	/**
	 * Called when the screen is created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard);

		// Backword compatibility for users that upgraded their app.
		if(!getPreferences(MODE_PRIVATE).getBoolean(
				WAS_APP_CHECKED_FOR_LOGGED_IN_USER_OF_VERSION_SMALLER_THAN_111, false)) {
			
			// Re-saves the stored id and session as logged-in details. The flag is written
			// afterwards whether or not the check passed, so later starts skip this block.
			if(isLoggedInUserThatUpgradedVersionToVersion111AndBigger()) {
				UserDetails.getInstance(getApplicationContext()).setLoggedInUserDetails(
						UserDetails.getInstance(getApplicationContext()).getId(),
						UserDetails.getInstance(getApplicationContext()).getSessionId());
			}
			getPreferences(MODE_PRIVATE).edit().putBoolean(
					WAS_APP_CHECKED_FOR_LOGGED_IN_USER_OF_VERSION_SMALLER_THAN_111, true).commit();
		}
				
		// Rate the app after some usage.
		new AppRaterPrompt(this);
		// Posts nothing while no session id is stored; for a guest, the poll in getDashboardThumbs
		// stores one, so a later start can make the post.
		notifyServersOnFirstRun();

		// The two ids name the image view and progress bar inside each thumbnail wrapper;
		// displayImage is given the wrapper view, and the loader is recycled in onDestroy.
		thumbnailsLoader = new ThumbsImageLoader(this, R.id.image_thumb, R.id.media_thumb_progress_bar);
		
		dashboardController = new DashboardController(getApplicationContext());
		notificationsController = new NotificationsController(getApplicationContext());

		// All three thumbnails reuse the inner id R.id.image_thumb, so each must be looked up
		// inside its own wrapper.
		meButton = (ImageView) findViewById(R.id.me_thumb_wrapper).findViewById(R.id.image_thumb);
		feedButton = (ImageView) findViewById(R.id.watched_thumb_wrapper).findViewById(R.id.image_thumb);
		popularButton = (ImageView) findViewById(R.id.popular_thumb_wrapper).findViewById(R.id.image_thumb);
		systemNotificationsIndicator = (TextView) findViewById(R.id.system_notifications_indicator);
		settingsButton = (Button) findViewById(R.id.settings_button);
		aroundMeButton = (Button) findViewById(R.id.around_me_button);
		liveButton = (Button) findViewById(R.id.live_button);
		searchButton = (Button) findViewById(R.id.search_button);
		shootButton = (Button) findViewById(R.id.shoot_btn);
		uploadButton = (Button) findViewById(R.id.upload_btn);
		notificationsButton = (Button) findViewById(R.id.notification_button);
		loginButton = (Button) findViewById(R.id.login_button);
		signupPromotion = findViewById(R.id.signup_promotion);
		notificationsButtonText = (TextView) findViewById(R.id.notifications_button_text);
		
		// The login state at creation decides which controls exist for the screen's lifetime; the
		// poll and refreshDashboard check it again on every run.
		if(UserSession.getInstance().isLoggedIn()) {
			
			loginButton.setVisibility(View.GONE);
			signupPromotion.setVisibility(View.GONE);
			
			// A separate local controller does the push registration, while the field of the same
			// name keeps serving the notification counters.
			NotificationsController notificationsController =
				new NotificationsController(getApplicationContext());
			notificationsController.tryToRegisterToC2dmForTheFirstTime();
			
			// Draws thumbnails from ids stored by earlier runs before the first poll of this
			// session answers.
			refreshDashboard();
			
			// Make sure fields are for a logged in user.
			meButton.setOnTouchListener(getDashThumbOnTouchListener(1,
					Long.valueOf(UserDetails.getInstance(getApplicationContext()).getId())));
			
			// The first argument is the ScreenStack screen type opened on ACTION_UP and the second
			// is the object id; both signed-in thumbnails pass the user's id.
			feedButton.setOnTouchListener(getDashThumbOnTouchListener(6,
					Long.valueOf(UserDetails.getInstance(getApplicationContext()).getId())));
			
			settingsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ScreenStack.getInstance().showNewScreen(DashBoardScreen.this, ScreenStack.SCREEN_SETTINGS);
				}
			});
			// Starts its own thread on every signed-in start; the stored flag inside decides
			// whether any request is sent.
			addFacebookPluginForUsersThatRegisteredWithFacebookConnectBefore155build();
		} else {
			// Guests get no profile, feed or settings controls; both login and signup use the same
			// listener, built with false.
			meButton.setVisibility(View.GONE);
			feedButton.setVisibility(View.GONE);
			settingsButton.setVisibility(View.GONE);
			
			loginButton.setOnClickListener(new VerifySignStatusOnClickListener(false));
			
			signupPromotion.setOnClickListener(new VerifySignStatusOnClickListener(false));
		}
		
		// The popular thumbnail is shown to everyone and passes -1 as its object id.
		popularButton.setOnTouchListener(getDashThumbOnTouchListener(12, -1L));

		aroundMeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null result means no last location is known, so the user is asked to turn on
				// GPS instead of opening the screen.
				double[] locationsArray = LocationHelper.getLastLocation(getApplicationContext());
				if(locationsArray == null) {
					Toast.makeText(getApplicationContext(),
							R.string.turn_on_gps_module_alert_message,
							Toast.LENGTH_SHORT).show();
				} else {
					Bundle locationsBundle = new Bundle();
					// Index 0 is sent as latitude and index 1 as longitude, both converted to
					// strings for the bundle.
					locationsBundle.putString("latitude", String.valueOf(locationsArray[0]));
					locationsBundle.putString("longitude", String.valueOf(locationsArray[1]));
					ScreenStack.getInstance().showNewScreen(DashBoardScreen.this, ScreenStack.SCREEN_AROUND_ME, locationsBundle);
				}
			}
		});

		liveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ScreenStack.getInstance().showNewScreen(DashBoardScreen.this, ScreenStack.SCREEN_LIVE);
			}
		});

		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ScreenStack.getInstance().showNewScreen(DashBoardScreen.this, ScreenStack.SCREEN_SEARCH);
			}
		});
		
		// Notifications, shoot and upload override onClickOfLoggedInUser, so their actions are
		// written for a signed-in user.
		notificationsButton.setOnClickListener(new VerifySignStatusOnClickListener() {
			
			@Override
			public void onClickOfLoggedInUser(View v) {
				ScreenStack.getInstance().showNotificationsScreen(DashBoardScreen.this);
			}
		});
		
		shootButton.setOnClickListener(new VerifySignStatusOnClickListener() {
			
			@Override
			public void onClickOfLoggedInUser(View v) {
				Intent chooseSourceIntent = new Intent(DashBoardScreen.this, ChooseMediaTypeScreen.class);
				// The extra tells ChooseMediaTypeScreen which chooser to show: true here for
				// shooting, false in the upload button below.
				chooseSourceIntent.putExtra("is_shoot_chooser", true);
				startActivity(chooseSourceIntent);
			}
		});
		
		uploadButton.setOnClickListener(new VerifySignStatusOnClickListener() {
			
			@Override
			public void onClickOfLoggedInUser(View v) {
				Intent chooseSourceIntent = new Intent(DashBoardScreen.this, ChooseMediaTypeScreen.class);
				chooseSourceIntent.putExtra("is_shoot_chooser", false);
				startActivity(chooseSourceIntent);
			}
		});
	}

	/**
	 * @return True if the stored user has an id other than the guest id and a session id,
	 * false otherwise.
	 */
	private boolean isLoggedInUserThatUpgradedVersionToVersion111AndBigger() {
		// "100" is the id getDashboardThumbs stores for guests, so a stored guest with a session
		// id is not treated as a logged-in user. For example, id "42" with any non-null session
		// gives true, and id "100" gives false.
		return UserDetails.getInstance(getApplicationContext()).getId() != null
			&& !"100".equalsIgnoreCase(UserDetails.getInstance(getApplicationContext()).getId())
			&& UserDetails.getInstance(getApplicationContext()).getSessionId() != null;
	}

	/**
	 * If the app install wasn't saved on the server yet and a session id is available, posts the
	 * hashed device id in the background, stores whether it succeeded and connects to Tapjoy.
	 */
	private void notifyServersOnFirstRun() {
		// getPreferences is scoped to this activity, and the thread below writes to the same
		// object.
		final SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
		boolean wasAppInstallSaved = sharedPreferences.getBoolean(WAS_APP_INSTALL_SAVED, false);
		boolean didAppReceiveSessionId = UserDetails.getInstance(getApplicationContext()).getSessionId() != null;
		if(!wasAppInstallSaved && didAppReceiveSessionId) {
			// Do it in background.
			new Thread() {
				public void run () {
					String digestedDeviceId = CommonUtils.getDigestedDeviceId(getApplicationContext());
					// The stored flag is the request outcome, so a failed post stores false and is
					// tried again on the next start that has a session id.
					boolean wasAppInstallSaved = new PostDeviceIdOnFirstRun(getApplicationContext(), digestedDeviceId).wasSuccessfulRequest();
					
					// Update the shared preferences.
					SharedPreferences.Editor editator = sharedPreferences.edit();
					editator.putBoolean(WAS_APP_INSTALL_SAVED, wasAppInstallSaved);
					editator.commit();
					// Runs after every attempt, whether or not the device id was saved.
					TapjoyConnect.requestTapjoyConnect(getApplicationContext(), "YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY");
				};
			}.start();
		}
	}

	/**
	 * Connects to servers to add the facebook plugin for logged in users that registered in the past.
	 * What we do here is check if in the past we stored a flag that indicates that the facebook plugin was stored
	 * by the server. If it was stored we are fine.
	 * If not and the user has a facebook token, we send the token to the server in a background thread
	 * and store the result into the shared preferences.
	 */
	private void addFacebookPluginForUsersThatRegisteredWithFacebookConnectBefore155build() {
		new Thread() {
			public void run () {
				String facebookAccessToken = UserSession.getInstance().getFacebookAccessToken();
				// Read inside the thread, so the check and the request both stay off the UI
				// thread.
				boolean isFacebookPluginStored = getPreferences(MODE_PRIVATE).getBoolean(IS_FACEBOOK_PLUGIN_STORED, false);
				// Without a token nothing is written and the check repeats on the next start; a
				// failed request stores false, which also leads to a retry.
				if(!isFacebookPluginStored && facebookAccessToken != null) {
					StoreFacebookToken storeFacebookToken = new StoreFacebookToken(
							getApplicationContext(), facebookAccessToken);
					isFacebookPluginStored = storeFacebookToken.getRequestResult();
					
					// Update the shared preferences.
					SharedPreferences.Editor editator =
						DashBoardScreen.this.getPreferences(MODE_PRIVATE).edit();
					editator.putBoolean(IS_FACEBOOK_PLUGIN_STORED, isFacebookPluginStored);
					editator.commit();
				}
			};
		}.start();
	}
	
	/**
	 * Handles destroying of the dashboard screen.
	 */
	@Override
	public void onDestroy() {
		// Releases the loader's resources before the activity itself is torn down.
		thumbnailsLoader.recycle();
		super.onDestroy();
	}

	/**
	 * Generate an onTouch Listener for the dashboard thumbnails.
	 * 
	 * @return onTouch Listener for the dashboard thumbnails.
	 */
	private View.OnTouchListener getDashThumbOnTouchListener(final int screenType, final long objectId) {
		View.OnTouchListener dashThumbOnTouchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Down and move dim the thumbnail to alpha 100 out of 255. Returning true consumes
				// the down event, which the view needs in order to receive the later up or cancel
				// event of the same gesture.
				if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
					((ImageView) v).setAlpha(100);
					return true;
				}
				// Restores full opacity and opens the screen when the finger is lifted.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView) v).setAlpha(255);
					ScreenStack.getInstance().showNewScreen(DashBoardScreen.this, screenType, objectId);
					return true;
				}
				// A cancelled gesture only restores full opacity.
				if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					((ImageView) v).setAlpha(255);
					return true;
				}
				// Other actions are not consumed and leave the alpha unchanged.
				return false;
			}
		};

		return dashThumbOnTouchListener;
	}

	/**
	 * Gets the dashboard details every 5 seconds and refreshes the dashboard.
	 */
	private void getDashboardThumbs() {
		// Stop a timer that is still running from an earlier resume.
		if (getDashboardDetailsTimer != null) {
			getDashboardDetailsTimer.cancel();
		}
		// A cancelled java.util.Timer cannot be scheduled again, so every resume needs a fresh
		// one.
		getDashboardDetailsTimer = new Timer();
		getDashboardDetailsTimerTask = new TimerTask() {

			@Override
			public void run() {
				// The requests run on the timer thread. Any exception skips refreshDashboard for
				// this tick only, and the next tick retries.
				try {
					if(UserSession.getInstance().isLoggedIn()) { 
						View thumbWrapper = findViewById(R.id.me_thumb_wrapper);
						String userThumbUrl = APIConstants.getUserThumbURL(
								Long.parseLong(UserDetails.getInstance(getApplicationContext()).getId()));
						thumbWrapper.setTag(userThumbUrl);
						if (thumbnailsLoader != null) {
							thumbnailsLoader.displayImage(userThumbUrl, thumbWrapper);
						}
						
						GetDashboardDetailsForLoggedInUser getDashboardDetails =
							new GetDashboardDetailsForLoggedInUser(getApplicationContext());
						// The controllers persist these values, so the next onCreate can draw them
						// before it polls.
						dashboardController.setFeedItemId(getDashboardDetails.getFeedItemId());
						dashboardController.setPopularItemId(getDashboardDetails.getPopularItemId());
						notificationsController.setUserNotificationsCounter(getDashboardDetails.getUserNotificationsCount());
						notificationsController.setSystemNotificationsCounter(getDashboardDetails.getSystemNotificationsCount());
					} else {
						GetDashboardDetailsForNotLoggedInUser getDashboardDetails =
							new GetDashboardDetailsForNotLoggedInUser(getApplicationContext());
						dashboardController.setPopularItemId(getDashboardDetails.getPopularItemId());
						
						// Assign a guest session if the user has no session id yet.
						if(UserDetails.getInstance(getApplicationContext()).getSessionId() == null) {
							// Uses the same guest id "100" that
							// isLoggedInUserThatUpgradedVersionToVersion111AndBigger rejects.
							UserDetails.getInstance(getApplicationContext()).setGuestUserDetails(
								"100", getDashboardDetails.getSessionIdOfTheGuest());
						}
					}
				} catch (Exception e) {
					return;
				}
				refreshDashboard();
			}
		};
		// With delay 0 and period 5000, the first poll runs at once and the next ones at 5000,
		// 10000 ms and so on. Fixed-rate scheduling runs late ticks back to back to catch up.
		getDashboardDetailsTimer.scheduleAtFixedRate(getDashboardDetailsTimerTask, 0, DASHBOARD_REFRESH_PERIOD);
	}

	/**
	 * Refreshes the dashboard thumbnails.
	 */
	private void refreshDashboard() {		
		// INITIAL_ID (-1) means no id has been received or stored yet, so nothing is loaded.
		if(dashboardController.getPopularItemId() !=  DashboardController.INITIAL_ID) {
			View thumbWrapper = findViewById(R.id.popular_thumb_wrapper);
			String thumbUrl = APIConstants.getImageThumbURL(dashboardController.getPopularItemId());
			// The tag records which URL the wrapper is meant to show.
			if(thumbWrapper != null) {
				thumbWrapper.setTag(thumbUrl);
				if (thumbnailsLoader != null) {
					thumbnailsLoader.displayImage(thumbUrl, thumbWrapper);
				}
			}
		}
		
		// The feed thumbnail and the notification state apply only to signed-in users.
		if(UserSession.getInstance().isLoggedIn()) {
			
			if(dashboardController.getFeedItemId() !=  DashboardController.INITIAL_ID) {
				View thumbWrapper = findViewById(R.id.watched_thumb_wrapper);
				String thumbUrl = APIConstants.getImageThumbURL(dashboardController.getFeedItemId());
				if(thumbWrapper != null) {
					thumbWrapper.setTag(thumbUrl);
					if (thumbnailsLoader != null) {
						thumbnailsLoader.displayImage(thumbUrl, thumbWrapper);
					}
				}
			}
			
			// refreshDashboard is also called from the timer thread, so changes to text, style and
			// visibility are posted to the UI thread.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					boolean existRegularNotifications =
						notificationsController.getUserNotificationsCounter() > 0;
					boolean existSystemNotifications =
						notificationsController.getSystemNotificationsCounter() > 0;
					
					
					// The button is selected when either counter is above zero.
					if (existRegularNotifications || existSystemNotifications) {
						notificationsButton.setSelected(true);
					} else {
						notificationsButton.setSelected(false);
					}
					if(existRegularNotifications) {
						int notificationsCount = notificationsController.getUserNotificationsCounter();
						// For example, a count of 1 gives "1 " plus the singular word, and a count
						// of 3 gives "3 " plus the plural word.
						int notificationsWordResId = notificationsCount == 1 ? R.string.dashboard_single_notification_text
								: R.string.dashboard_multiple_notifications_text;
						notificationsButtonText.setTextAppearance(DashBoardScreen.this,
								R.style.DashboardNotificationsNotEmptyFont);
						notificationsButtonText.setText(
								String.valueOf(notificationsCount) + " " + getResources().getString(notificationsWordResId));
					} else {
						notificationsButtonText.setTextAppearance(DashBoardScreen.this,
								R.style.DashboardNotificationsEmptyFont);
						// With no user notifications, the plural word is shown without a count, in
						// the empty style.
						notificationsButtonText.setText(R.string.dashboard_multiple_notifications_text);
					}
					
					if(existSystemNotifications) {
						systemNotificationsIndicator.setVisibility(View.VISIBLE);
					} else {
						systemNotificationsIndicator.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	/**
	 * Handles resuming of the dashboard screen.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Polling restarts on each resume and replaces any timer still running.
		getDashboardThumbs();
	}

	/**
	 * Handles stopping of the dashboard screen.
	 */
	@Override
	public void onStop() {
		super.onStop();

		// Stops polling while the screen is not visible: the timer, its removed tasks and the task
		// itself are all cancelled.
		getDashboardDetailsTimer.cancel();
		getDashboardDetailsTimer.purge();
		getDashboardDetailsTimerTask.cancel();
	}
}

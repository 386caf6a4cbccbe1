/*
 * Hosts the app's bottom tab bar: five tabs, four backed by root tab activities and a camera slot
 * that opens capture flows instead of content. onCreate either logs out and returns to the splash
 * screen when the session has no user record, or builds the tabs, fires start-up requests, seeds
 * badge counts from the user record and routes the launch intent. Push payloads and deep links all
 * pass through handleIntent, which drops an intent equal to the last one handled. Camera, gallery
 * and Instagram results come back through onActivityResult by request code, and lifecycle
 * callbacks start and stop location, fetching, analytics and stats flushing.
 */
package com.priberio.ui.fragmenttabs;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;
import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsSession;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.app.PriberioTabActivity;
import com.priberio.camera.CameraUtils;
import com.priberio.camera.ImageManager;
import com.priberio.camera.gallery.VideoDurationFixer;
import com.priberio.config.ConfigurationManager;
import com.priberio.config.DataPrefetcher;
import com.priberio.config2.ConfigurationLoader;
import com.priberio.conversation.controller.FetchingManager;
import com.priberio.darkroom.DarkRoom;
import com.priberio.darkroom.filters2.FilterRefresher;
import com.priberio.global.GlobalContext;
import com.priberio.hashtagstats.HashtagStatsTracker;
import com.priberio.installationtracking.mobliown.PriberioInstallationTracker;
import com.priberio.location.LocationUpdater;
import com.priberio.media.CacheUtils;
import com.priberio.media.ImageSize;
import com.priberio.network.RequestManager;
import com.priberio.network.ServerConfig;
import com.priberio.network.request.Callback;
import com.priberio.network.request.FirstUseStatsRequest;
import com.priberio.network.request.GetMeRequest;
import com.priberio.network.request.GetMeSettingsRequest;
import com.priberio.network.request.InstagramAuthRequest;
import com.priberio.network.request.MediaType;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.request.PostRequest;
import com.priberio.network.response.NameResult;
import com.priberio.network.response.PostResult;
import com.priberio.notificationsmanager.PushRegistrar;
import com.priberio.notificationsmanager.PushSubjectType;
import com.priberio.prompt.AppRaterPrompt;
import com.priberio.prompt.LikeUsPrompt;
import com.priberio.scheme.PriberioMe;
import com.priberio.scheme.PriberioPost;
import com.priberio.session.UserSession;
import com.priberio.socialnetwork.queue.SocialNetworkShareManager;
import com.priberio.stats.SiteStatsTracker;
import com.priberio.ui.Navigation;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.SafeThread;
import com.priberio.ui.SplashScreen;
import com.priberio.ui.binding.FeedType;
import com.priberio.ui.dialog.CameraChooserDialog;
import com.priberio.ui.dialog.CameraChooserMode;
import com.priberio.ui.dialog.ProgressWorkingDialog;
import com.priberio.ui.fragmenttabs.mediapage.UserpicContainer;
import com.priberio.ui.fragmenttabs.roottabactivity.DiscoverRootTabActivity;
import com.priberio.ui.fragmenttabs.roottabactivity.MeRootTabActivity;
import com.priberio.ui.fragmenttabs.roottabactivity.MyFeedRootTabActivity;
import com.priberio.ui.fragmenttabs.roottabactivity.NewsRootTabActivity;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.hints.FlurryHints;
import com.priberio.ui.upload.MediaUploadScreen;
import com.priberio.ui.widget.rounduserpic.RoundUserpic;
import com.priberio.ui.widget.textbox.EntityType;
import com.priberio.util2.CommonUtils;
import com.priberio.util2.DisplayUtils;
import com.priberio.util2.SessionLogout;
import com.cylevik.tracker.InstallTracker;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Main Tabs.
 */
public class MainTabActivity extends PriberioTabActivity implements View.OnClickListener, TabHost.OnTabChangeListener{
	
	// Interval after which the configuration is fetched again.
		private final long configRefreshIntervalMillis = ConfigurationManager.getInstance().getLong(
				"Misc.RefreshInterfalsForFetchingConfigInMillis", 1000 * 60 * 60); // 60 minutes
	/**
	 * Static, so a recreated activity still ignores an intent equal to the last one handled;
	 * handleIntent compares with CommonUtils.intentsEqual.
	 */
	private static Intent lastIntent;
	/**
	 * Sent as the section_from analytics parameter when the camera tab is tapped; stays my_feed
	 * until a caller sets another value.
	 */
	private String sourceSection = "my_feed";
	public final void setSourceSection(final String sourceSection) {
		this.sourceSection = sourceSection;
	}
	private final FeatureFlags featureFlags = new FeatureFlags();
	
	private LocationUpdater locationTracker;

	/**
	 * Fallback counts for when no news tab exists: applyCounters and CounterResetTask write here
	 * instead of the binders in that case, and onCreate seeds both from the user record.
	 */
	int notificationsCount;
	int conversationsCount;
	
	/* package */ReclickableTabHost tabHost;
	private Button meTabButton;
	private ImageButton myFeedTabButton;
	private ImageButton discoverTabButton;
	private ImageButton newsTabButton;
	private FrameLayout cameraTabButton;
	
	/* package */TextView newsCounterView;
	
	FrameLayout.LayoutParams tabsLayoutParams;
	
	/**
	 * Counts userpic reloads started from the image loader's onShow callback; it is capped at five
	 * and then reset to zero.
	 */
	int retryCount;

	/**
	 * Request code passed on to DarkRoom or the upload screen so they see which source the media
	 * came from: 1888 camera photo, 2 gallery photo, 0 or 3 video. It is -1 until a result sets
	 * it.
	 */
	private int pendingRequestCode = -1;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final PriberioMe me = UserSession.getInstance().getMe();
		BugSenseHandler.initAndStartSession(this, ServerConfig.bugSenseApiKey);
		if(UserSession.getInstance().isLoggedIn())
			BugSenseHandler.setUserIdentifier(String.valueOf(UserSession.getInstance().getId()));
		boolean deepLinkForwarded = false;
		boolean openedFromSplash = false;
		final Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// A missing extras bundle is replaced by an empty one so the logout branch below can still
		// attach a deep link for the splash screen.
		if (bundle != null) {
			openedFromSplash = bundle.containsKey("was_opened_from_welcome_screen") ? bundle
					.getBoolean("was_opened_from_welcome_screen") : false;
			deepLinkForwarded = bundle.containsKey("deep_link_forward");
		} else {
			bundle = new Bundle();
		}
		// No user record: keep any VIEW or Facebook deep link in the bundle, log out, then open
		// the splash screen with that bundle and finish. The tab UI is not built in this branch.
		if (me == null) {
			if (intent != null && intent.getAction() != null) {
				if (intent.getData() != null) {
					if ("android.intent.action.VIEW".equalsIgnoreCase(intent.getAction())
							|| intent.getAction().startsWith("com.facebook.application")) {
						bundle.putString("deep_link_forward", intent.getData().toString());
					}
				}
			} else {
				// An intent without an action gets an error toast before the forced logout.
				Navigation.showToastResource(this, R.string.critical_error_login_to_priberio_again, Toast.LENGTH_LONG);
			}
			if (loadingDialog == null) {
				loadingDialog = (ProgressWorkingDialog) new ProgressWorkingDialog(this).setCancelBehavior(false, false);
			}
			loadingDialog.show();
			final Bundle loginExtras = bundle;
			// Logout runs on a new thread; dismissing the dialog and navigating are posted back to
			// the UI thread once it returns.
			new Thread(new SafeRunnable() {
				@Override
				public void safeRun() {
					SessionLogout.logout(GlobalContext.getInstance());
					runOnUiThread(new SafeRunnable() {
						@Override
						public void safeRun() {
							hideLoadingDialog();
							Navigation.newActivityBuilder(MainTabActivity.this, SplashScreen.class)
									.setExtras(loginExtras).setFinishAfter(true).start();
						}
					});
				}
			}).start();
			
		} else {
			setContentView(R.layout.main_tabs_wrapper_layout);
			getWindow().setBackgroundDrawable(null); // avoid overdraw
			
			newsCounterView = (TextView) findViewById(R.id.bottom_bar_news_counter_notification);
			bottomTabsWrapper = (FrameLayout) findViewById(R.id.bottom_tabs_wrapper);
			
			locationTracker = new LocationUpdater((LocationManager) getSystemService(Context.LOCATION_SERVICE));
			
			// Publishes this activity as the current tab activity; onDestroy clears the reference.
			GlobalContext.setCurrentTabActivity(this);

			// Skipped when opened from the welcome screen; the callback ignores the response.
			if (!openedFromSplash) {
				new GetMeRequest(new Callback() {
					@Override
					public void onDone(final ParsedResponse parsedResponse) {
						
					}
				}, UserSession.getInstance().getPrivateAccessToken(), true);
			}
			
			InstallTracker.start(MainTabActivity.this);
			new GetMeSettingsRequest(new Callback() {
				@Override
				public void onDone(final ParsedResponse parsedResponse) {
				}
			}, true);
			
			// First launch only: reports first-use stats with a digested device id and prefetches
			// all data.
			if (PriberioInstallationTracker.isFirstLaunch()) {
				final String deviceId = CommonUtils.getDigestedDeviceId(GlobalContext.getInstance());
				new FirstUseStatsRequest(new Callback() {
					@Override
					public void onDone(final ParsedResponse parsedResponse) {
					}
				}, deviceId);
				DataPrefetcher.getInstance().prefetchAll();
			}
			
			// Any exception from config loading is swallowed so it cannot stop the tab setup that
			// follows.
			try {
				// Fetch refresh config
				ConfigurationLoader.getInstance().loadConfig();
			} catch (Exception e) {
			}
			
			PushRegistrar.getInstance().registerIfNeeded(this);

			tabHost = (ReclickableTabHost) findViewById(android.R.id.tabhost);
			
			final LayoutInflater inflater = LayoutInflater.from(this);
			meTabButton = (Button) inflater.inflate(R.layout.main_tab_me, tabHost.getTabWidget(), false);
			myFeedTabButton = (ImageButton) inflater.inflate(R.layout.main_tab_my_feed, tabHost.getTabWidget(), false);
			discoverTabButton = (ImageButton) inflater.inflate(R.layout.main_tab_discover, tabHost.getTabWidget(), false);
			newsTabButton = (ImageButton) inflater.inflate(R.layout.main_tab_notifications, tabHost.getTabWidget(), false);
			cameraTabButton = (FrameLayout) inflater.inflate(R.layout.main_tab_camera, tabHost.getTabWidget(), false);
			
			// Tapping the already selected tab asks the current root activity to refresh its
			// current page; nothing happens if no root activity is current.
			tabHost.setReselectListener(new Reloadable() {
				@Override
				public void reload() {
					final RootTabActivity currentRootActivity = (RootTabActivity) getLocalActivityManager().getCurrentActivity();
					if (currentRootActivity != null) {
						currentRootActivity.refreshCurrent();
					}
				}
			});
			
			meTabButton.setTag(TabType.ME.name());
			myFeedTabButton.setTag(TabType.MY_FEED.name());
			discoverTabButton.setTag(TabType.DISCOVER.name());
			newsTabButton.setTag(TabType.NEWS.name());
			cameraTabButton.setTag(TabType.CAMERA.name());
			
			// The order of these calls sets the order in the bar: feed, discover, camera, news,
			// me.
			addTab(TabType.MY_FEED.name(), MyFeedRootTabActivity.class, myFeedTabButton);
			addTab(TabType.DISCOVER.name(), DiscoverRootTabActivity.class, discoverTabButton);
			// The camera tab gets no content intent; taps on camera_tab go to onClick instead.
			addTab(TabType.CAMERA.name(), null, cameraTabButton);
			addTab(TabType.NEWS.name(), NewsRootTabActivity.class, newsTabButton);
			addTab(TabType.ME.name(), MeRootTabActivity.class, meTabButton);

			int screenWidth = DisplayUtils.shorterSidePx;
			int cameraButtonWidth = getResources()
					.getDimensionPixelSize(R.dimen.bottom_tabs_camera_btn_width);
			// The camera button keeps its fixed width and the other four tabs share the rest
			// evenly: a 720 px shorter side with a 160 px camera button gives round(560 / 4) = 140
			// px per tab.
			int tabWidth = Math.round((screenWidth - cameraButtonWidth) / 4f);

			meTabButton.getLayoutParams().width = tabWidth;
			myFeedTabButton.getLayoutParams().width = tabWidth;
			cameraTabButton.getLayoutParams().width = cameraButtonWidth;
			discoverTabButton.getLayoutParams().width = tabWidth;
			newsTabButton.getLayoutParams().width = tabWidth;

			FrameLayout.LayoutParams notificationCounterLayoutParams = (FrameLayout.LayoutParams) newsCounterView
					.getLayoutParams();
			// Places the news badge by its right margin: the news tab is second from the right, so
			// half a tab plus the me tab, e.g. 70 + 140 = 210 px with 140 px tabs, plus a
			// dimension resource.
			notificationCounterLayoutParams.rightMargin = tabWidth / 2 + tabWidth
					+ getResources().getDimensionPixelSize(
							R.dimen.bottom_tabs_notifications_counter_right_mergin_minus);

			UserpicContainer userpicContainer = (UserpicContainer) findViewById(R.id.userpic_container);
			// Centres the userpic in the rightmost (me) tab: (tabWidth - diameter) / 2, e.g. (140
			// - 40) / 2 = 50 px for a 40 px userpic.
			int marginFromRight = (tabWidth - getResources().getDimensionPixelSize(
					R.dimen.bottom_tabs_userpic_diameter)) / 2;
			((FrameLayout.LayoutParams) userpicContainer.getLayoutParams()).rightMargin = marginFromRight;

			updateUserpic();
			
			tabHost.setOnTabChangedListener(this);
			
			findViewById(R.id.camera_tab).setOnClickListener(this);
	
				// Unread counts from the user record seed the bottom badge, shown only when their
				// sum is above zero, and always seed the fallback fields used before the news tab
				// exists.
				int retrieved_notifications = me.getUnreadNotificationsCount();
				int new_conversations = me.getUnreadMessageCount();

				
				if (new_conversations + retrieved_notifications > 0) {
					// show counter
					bottomCounter.secondAddend = retrieved_notifications;
					bottomCounter.firstAddend = new_conversations;
					setCounterVisible(CounterType.BOTTOM_COUNTER, true);
				}
				conversationsCount = new_conversations;
				notificationsCount = retrieved_notifications;

			// A deep link carried through the splash screen in the extras is restored as the
			// intent data so handleIntent treats it like a direct link.
			if(deepLinkForwarded) {
				intent.setData(Uri.parse(bundle.getString("deep_link_forward")));
			}
			
			handleIntent(intent);
			// Failures in the prompts or the video fixer are ignored so they cannot break
			// start-up.
			try{
				new LikeUsPrompt(this);
				new AppRaterPrompt(this);
				new VideoDurationFixer().scheduleFix(this);
			}catch(final Exception e) {}
			
		}
	}
		
	/**
	 * Opens the editor on a captured or picked image, with pendingRequestCode as request code and
	 * the reply target when showCameraChooser set one.
	 */
	private void openDarkRoom(Uri uri) {
		final Bundle extras = new Bundle();
		// used in darkroom.java onCreate for importing from gallery
		extras.putBoolean("is_image_from_gallery", true);
		if(responseToMediaId != -1){
			extras.putLong("response_to_media_id", responseToMediaId);
		}
		Navigation.newActivityBuilder(this, DarkRoom.class).setExtras(extras)
			.setRequestCode(pendingRequestCode).setData(uri).start();		
	}
	
	String capturedImagePath;	
	Uri capturedImageUri;
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes match the launches in the dialogs below: 1888 camera photo, 2 gallery
		// photo, 0 camera video, 3 gallery video, 100 Instagram import page.
		switch (requestCode) {
			// Image captured via photo camera.
			case 1888:
				// 1956 asks to show the source chooser again
				if (resultCode == 1956 || ((resultCode == Activity.RESULT_CANCELED)
						&& !paused)) {
					showPhotoSourceDialog();
					break;
				}
				if (resultCode == Activity.RESULT_OK) {
					pendingRequestCode = 1888;
					// Announces the new picture with the camera broadcast action, then edits the
					// URI the camera wrote to, set in showPhotoSourceDialog.
					sendBroadcast(new Intent("com.android.camera.NEW_PICTURE", capturedImageUri));
					openDarkRoom(capturedImageUri);
				}
				break;
			// Image retrieved from photo gallery.
			case 2:
				if (resultCode == 1956 || ((resultCode == Activity.RESULT_CANCELED)
						&& !paused)) {
					showPhotoSourceDialog();
					break;
				}
				// A gallery result without a data URI is dropped without a message.
				if (data != null && data.getData() != null) {
					pendingRequestCode = 2;
					openDarkRoom(data.getData());
				}
				break;
			// Back from the instagram import page.
			case 100:
				if (instagramImportDialog != null) {
					instagramImportDialog.dismiss();
				}
				break;
			// Video captured via video camera or picked from the gallery.
			case 0:
			// A video with a URI goes straight to the upload screen; only results without data
			// reach the check below, which reopens the video source dialog, here also after
			// RESULT_OK.
			case 3:
				// regular flow, start the upload screen with the video.
				if (data != null && data.getData() != null) {
					pendingRequestCode = requestCode;
					final Uri videoUri = data.getData();
					if (videoUri != null) {
						final Bundle videoBundle = new Bundle();
						videoBundle.putString("post_type", MediaType.VIDEO.name());
						AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.VIDEO_DARKROOM_USE_BUTTON_TAP);
						Navigation.newActivityBuilder(this, MediaUploadScreen.class).setExtras(videoBundle)
						.setRequestCode(pendingRequestCode).setData(videoUri).setFinishAfter(false).start();
					}
					break;
				}
				if (resultCode == 1956 || ((resultCode == Activity.RESULT_OK
						|| resultCode == Activity.RESULT_CANCELED) && !paused)) {
					showVideoSourceDialog();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Combined badge on the news tab button: conversation count as firstAddend, notification count
	 * as secondAddend, drawn into newsCounterView.
	 */
	SumFragment bottomCounter = new SumFragment() {
		@Override
		public final TextView getBadgeView() {
			return newsCounterView;
		}
	};
	
	/**
	 * Only the conversation and notification types act here; BOTTOM_COUNTER is ignored, and the
	 * count slot that does not apply is passed as zero.
	 */
	public final void setCounter(final CounterType type, final int count) {	
		
		if(type == CounterType.CONVERSATIONS_COUNTERS) {		
			applyCounters(type,count,0);
		}
		if(type == CounterType.NOTIFICATIONS_COUNTER) {
			applyCounters(type,0,count);
		}
	}
	
	/**
	 * Writes only the slot that matches type and ignores the other argument. When the news tab
	 * exists the count goes to its binder and the fallback field is not updated.
	 */
	private void applyCounters(CounterType type, int conversationCount,
			int notificationsCount){
		final NewsRootTabActivity newsRootTab = PushRegistrar.getInstance().getNewsActivity();
		
		if (type == CounterType.BOTTOM_COUNTER){
			bottomCounter.firstAddend = conversationCount;
			bottomCounter.secondAddend = notificationsCount;
		}
		if(type == CounterType.CONVERSATIONS_COUNTERS) {	
			if (newsRootTab != null){
				newsRootTab.getInboxCounterBinder().setCount(conversationCount);
			} else {
				this.conversationsCount = conversationCount;
			}
		}
		if(type == CounterType.NOTIFICATIONS_COUNTER) {
			if (newsRootTab != null){
				newsRootTab.getNotificationsCounterBinder().setCount(notificationsCount);
			} else {
				this.notificationsCount = notificationsCount;
			}
		}
	}

	/**
	 * Applies badge visibility on the UI thread, with the news tab looked up on the calling thread
	 * before posting. For the per-tab badges, showing happens only when the news tab has a single
	 * fragment while hiding always goes through; with no news tab nothing changes.
	 */
	public final void setCounterVisible(final CounterType type, final boolean visibe){
		final NewsRootTabActivity newsRootTab = PushRegistrar.getInstance().getNewsActivity();
		runOnUiThread(new SafeRunnable() {		
			@Override
			public void safeRun() {
				if (type == CounterType.BOTTOM_COUNTER) {
					bottomCounter.updateBadge(visibe);
				}
				if(type == CounterType.CONVERSATIONS_COUNTERS) {
					if (newsRootTab != null){
						if ( newsRootTab.hasSingleFragment() && visibe){
							newsRootTab.getInboxCounterBinder().updateBadge(visibe);
						} else if (!visibe){
							newsRootTab.getInboxCounterBinder().updateBadge(visibe);
						}
					}
				}
				if(type == CounterType.NOTIFICATIONS_COUNTER) {
					if (newsRootTab != null){
						if (newsRootTab.hasSingleFragment() && visibe){
							newsRootTab.getNotificationsCounterBinder().updateBadge(visibe);
						} else if (!visibe){
							newsRootTab.getNotificationsCounterBinder().updateBadge(visibe);
						}
					}
				}
			}
		});
	}

	public final SumFragment getBottomCounter(){
		return bottomCounter;
	}

	@Override
	protected void onDestroy() {
		GlobalContext.setCurrentTabActivity(null);
		super.onDestroy();
	}

	public final int getNotificationsCount() {
		return notificationsCount;
	}

	public final int getConversationsCount() {
		return conversationsCount;
	}

	/**
	 * Set in onPause and markPaused, cleared in onStop and before launching the camera tab or
	 * gallery video picker; onActivityResult shows a source dialog again on a cancel only while it
	 * is false.
	 */
	boolean paused;
	/**
	 * Keeps onPause from starting a second storage-init thread while one runs; volatile because
	 * the worker thread clears it.
	 */
	volatile boolean configFetchStarted;
	/**
	 * Set in onStop and never cleared, so onResume logs a background APP_OPEN only after at least
	 * one stop.
	 */
	private boolean wasStopped;
	@Override
	protected void onResume() {
		BugSenseHandler.startSession(this);
		// Start background thread for loading and updating model, if needed:
		if ((System.currentTimeMillis() - ConfigurationManager.getInstance().getLastParsingTime()) > configRefreshIntervalMillis) {
			GlobalContext.getInstance().startBackgroundInit();
		}
		
		FilterRefresher.refreshFilters();
		FetchingManager.getInstance().continueFetchService();
		// FeatureFlags.enabled is static and follows the lifecycle: false while resumed, true
		// after onPause.
		FeatureFlags.enabled = false;
		PushRegistrar.getInstance().setRegistrationStored(true);
		// Local copy so the null check and the call see the same reference.
		LocationUpdater locationTracker = this.locationTracker;
		if (locationTracker != null) {
			locationTracker.requestUpdates();
		}
		FlurryHints.getInstance().saveRunStartMinutes(); // Mark run start
		// Returning from a stop with an active analytics session logs a background open; any other
		// resume marks the previous exit successful.
		if(wasStopped && AnalyticsSession.getInstance().isActive()) {
			AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.APP_OPEN,
					new EventParam("times", String.valueOf(FlurryHints.getInstance()
							.nextHintCount())),
					new EventParam("type", "background"),
					new EventParam("time_since_last_open", FlurryHints
							.getInstance().updateMinutesTimeGap()),
					new EventParam("back_from_crash", "false"));
		} else {
			FlurryHints.getInstance().markExitSuccessful();
		}
		FetchingManager.getInstance().startAroundMeTimer();
		AnalyticsSession.getInstance().setActive(true);
		// Pending social shares are sent through whichever root tab is current.
		SocialNetworkShareManager.getInstance().shareAllPending((RootTabActivity)getLocalActivityManager().getCurrentActivity());
		super.onResume();
	}
	@Override
	protected void onStop() {
		paused = false;
		wasStopped = true;
		// While a session is active, the exit is marked unsuccessful and APP_CLOSE carries the
		// minutes since the run start saved in onResume.
		if(AnalyticsSession.getInstance().isActive()) {
			FlurryHints.getInstance().markExitUnsuccessful();
			AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.APP_CLOSE, 
					new EventParam("time_used",FlurryHints.getInstance().getMinutesSinceRunStart()));			
		} 
		
		PushRegistrar.getInstance().setRegistrationStored(false);
		// Outstanding network requests are cancelled whenever the activity stops.
		RequestManager.getInstance().cancelRequests(false);
		super.onStop();
	}

	@Override
	protected void onPause() {
		BugSenseHandler.closeSession(this);
		paused = true;
		if (locationTracker != null) {
			locationTracker.stopUpdates();
		}
		FeatureFlags.enabled = true;
		FetchingManager.getInstance().stopFetchService();
		FetchingManager.getInstance().stopAroundMeTimer();

		// Starts storage init on a worker thread at most once at a time; the finally block clears
		// the flag even when initStorage throws, so a later pause can start it again.
		if (!configFetchStarted) {
			configFetchStarted = true;
			new SafeThread() {
				@Override
				public void doWork() throws IOException {
					try {
						GlobalContext.getInstance().initStorage();
					} finally {
						configFetchStarted = false;
					}
				}
			}.start();
		}
		
		super.onPause();
		
		SiteStatsTracker.getInstance().flush(true);
		HashtagStatsTracker.getInstance().flush(true);
	}
		
	/**
	 * Hides or shows the bottom bar and sets the current root tab's content bottom padding to
	 * match: zero when hidden, snaptabs_height when shown. The other three paddings are kept.
	 */
	public final void setBottomTabsHidden(boolean hidden) {
		final RootTabActivity currentActivity = (RootTabActivity) getCurrentActivity();
		FrameLayout parent = (FrameLayout) currentActivity.findViewById(R.id.tabcontent);
		int left = parent.getPaddingLeft();
		int right = parent.getPaddingRight();
		int top = parent.getPaddingTop();
		int bottom = hidden ? 0 : currentActivity.getResources().getDimensionPixelSize(R.dimen.snaptabs_height);
		
		currentActivity.findViewById(R.id.tabcontent).setPadding(left, top, right, bottom);
		
		if(hidden) 
			findViewById(R.id.bottom_tabs_wrapper).setVisibility(View.GONE);
		else
			findViewById(R.id.bottom_tabs_wrapper).setVisibility(View.VISIBLE);
			
		findViewById(android.R.id.tabhost).invalidate();
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}
		
	/**
	 * Fetches a post by id behind a cancellable progress dialog. On success live posts open in the
	 * live viewer and others on their default entity page; otherwise the result's postId text is
	 * toasted when present, else a no-network message. Dismissal is posted to the UI thread.
	 */
	private void showMediaDetail(long mediaId){
		final ProgressWorkingDialog workingDialog = new ProgressWorkingDialog(this);
		new PostRequest(new Callback() {
			@Override
			public void onDone(ParsedResponse parsedResponse) {
				PostResult result = (PostResult)parsedResponse;
				if (result != null && result.getPost() != null){
					final RootTabActivity currentRootActivity = (RootTabActivity) getCurrentActivity();
					PriberioPost post =  result.getPost();
					if ( post.getType() == PriberioPost.PostType.LIVE) {
						Navigation.openLiveConsumption(
								currentRootActivity,
								post.getId().longValue());
					} else {
						Navigation.openEntityDefault(currentRootActivity,
								post.getId(), null);
					}
				} else {
					if (result != null && result.getPostId() != null) {
						Navigation.showToastText(MainTabActivity.this, result.getPostId(), Toast.LENGTH_SHORT);
					} else {
						Navigation.showToastResource(MainTabActivity.this, R.string.no_network_connection_toast, Toast.LENGTH_SHORT);
					}
				}
				runOnUiThread(new SafeRunnable() {
					@Override
					public void safeRun() {
						workingDialog.dismiss();
					}
				});
			}
		}, mediaId);
		workingDialog.setCancelBehavior(true, true);
		workingDialog.show();
	}
	
	ProgressWorkingDialog instagramImportDialog;

	/**
	 * Routes a launch or new intent: push payload extras first, then any deep link in the intent
	 * data. Does nothing without a current root tab, and skips an intent equal to the last one
	 * handled so a repeated delivery is not opened twice.
	 */
	private void handleIntent(final Intent intent) {
		final RootTabActivity currentActivity = (RootTabActivity) getCurrentActivity();

		if (intent == null || currentActivity == null)
			return;
		if (!CommonUtils.intentsEqual(lastIntent, intent)) {
			lastIntent = intent;
		} else {
			return;
		}

		final Bundle bundle = intent.getExtras();
		// A push payload needs both subject name and id, or a url; a url alone maps to
		// PushSubjectType.URL.
		if (bundle != null
				&& ((bundle.containsKey("push_notification_subject_name") && bundle
						.containsKey("push_notification_subject_id")) || bundle
						.containsKey("url"))) {

			String subjectName = bundle.getString("push_notification_subject_name");
			PushSubjectType pushSubjectValue = subjectName != null
					? PushSubjectType.valueOf(subjectName) : PushSubjectType.URL;
			// For a url-only payload the id key is absent and getLong yields 0, which the URL case
			// does not use.
			long subjectId = bundle
					.getLong("push_notification_subject_id");
			
			String url = bundle.getString("url");
			switch (pushSubjectValue) {

			case USER:	
				Navigation.openUserPage(currentActivity, subjectId, null);
				break;
			case POST:
			case MEDIA:
			case REPOST:
				showMediaDetail(subjectId);
				break;			
			case CHANNEL:
				Navigation.openChannel(currentActivity, subjectId, null);
				break;			
			case PLACE:
			case VENUE:
				Navigation.openPlace(currentActivity, subjectId, null);
				break;			
			case CITY:
				Navigation.openCity(currentActivity, subjectId, null);
				break;
			case INBOX_MESSAGE:
				// Inbox messages open the news tab with the inbox preselected; the default case
				// below opens it without.
				NotificationsConversationsTabFragment.selectInboxOnOpen(true);
				newsTabButton.performClick();
				break;
			case GO_TO_NOTIFICATIONS_PAGE:
			// Both cases open the url only when the payload carries one.
			case URL:
				if(url != null) {
					Navigation.openUrl(currentActivity, url);
				}
				break;
			default: 
				NotificationsConversationsTabFragment.selectInboxOnOpen(false);
				newsTabButton.performClick();
			}
			
		}

		// Handle deep links
		Uri intentData = intent.getData();
		String uriString = intentData != null ? intentData.toString() : null;

		if (TextUtils.isEmpty(uriString) == false) {
			try {
				// Instagram callback: exchanges the code for a token, then opens the server import
				// page in a browser with request code 100, whose result dismisses the progress
				// dialog. The me tab is selected whether or not a code came.
				if(uriString.contains("priberio://ig")) {
					String accessCode;
					accessCode = intentData.getQueryParameter("code");
					if(accessCode != null) {
						instagramImportDialog = new ProgressWorkingDialog(this);
						instagramImportDialog.setCancelBehavior(true, true);
						instagramImportDialog.show();

						Navigation.showToastResource(this, R.string.action_btn_me_tab_import_from_instagram_loading_msg, Toast.LENGTH_SHORT);
						
						if(accessCode != null) {
							new InstagramAuthRequest(new Callback() {
								@Override
								public void onDone(ParsedResponse parsedResponse) {
									NameResult result = (NameResult) parsedResponse;
									
									
									if(result != null && result.name != null){
										//tagging user when switching to instagram to prevent back button tracking
										AnalyticsSession.getInstance().setActive(false);
										String url = ServerConfig.apiBaseUrl + "utils/instagram_import" +
												"?access_token=" + UserSession.getInstance().getPrivateAccessToken() +
												"&ig_token=" + result.name;
										
										Intent importInstagramIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
										startActivityForResult(importInstagramIntent, 100);
									} else {
										Navigation.showToastResource(
												MainTabActivity.this,
												R.string.import_from_instagram_failed_message, Toast.LENGTH_SHORT);
										if (instagramImportDialog != null) {
											instagramImportDialog.dismiss();
										}
									}
								}
							}, accessCode);
						} else {
							Navigation.showToastResource(this, R.string.import_from_instagram_failed_message, Toast.LENGTH_SHORT);
							if (instagramImportDialog != null) {
								instagramImportDialog.dismiss();
							}
						}
					}					

					tabHost.setCurrentTabByTag(TabType.ME.name());

				} else {
					String[] uriParts = uriString.split("/show/id/");
					String[] segments = uriParts[0].split("/");
					String entity = segments[segments.length-1];
					
					if(TextUtils.isEmpty(entity) == false) {
						
						// to handle conflicts with deprecated urls priberio://place/show/id/1313
						if (entity.equalsIgnoreCase("place")) {
							entity = "VENUE";
						} else if (entity.equalsIgnoreCase("post")) {
							entity = "MEDIA";
						}
						// An unknown entity name or a non-numeric or missing id throws and ends in
						// the catch below, so such links are ignored.
						EntityType entityType = EntityType.valueOf(entity.toUpperCase(Locale.ENGLISH));
						long id = Long.valueOf(uriParts[1]);
						
						switch(entityType) {

						case VENUE:
							Navigation.openPlace(currentActivity, id, null);
							break;
						case MEDIA:
							showMediaDetail(id);
							break;
						case USER:
							Navigation.openUserPage(currentActivity, id, null);
							break;
						case CHANNEL:
							Navigation.openChannel(currentActivity, id, null);
							break;			
						case CITY:
							Navigation.openCity(currentActivity, id, null);
							break;
						default:
							break;
						}
					}
				}				
			} catch (Exception e) {
				// the url is not a valid priberio deep link
			}
		}
	}
	
	/**
	 * Removes the view with id 1 from the bottom wrapper and shows the tab widget again; for
	 * conversation messages it also moves the wrapper to the top at snaptabs_height with no
	 * padding.
	 */
	public final void restoreTabsLayout(final FeedType feedType){
		// This method can be called from various threads
		runOnUiThread(new SafeRunnable() {			
			@Override
			public void safeRun() {
				View toRemove = MainTabActivity.this.findViewById(1);
				bottomTabsWrapper.removeView(toRemove);	
				if (feedType == FeedType.CONVERSATION_MESSAGES){
					tabsLayoutParams = (FrameLayout.LayoutParams) bottomTabsWrapper.getLayoutParams();
					tabsLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.snaptabs_height);
					tabsLayoutParams.gravity = Gravity.TOP;
					bottomTabsWrapper.setLayoutParams(tabsLayoutParams);
					bottomTabsWrapper.setPadding(0, 0, 0, 0);
				}
				MainTabActivity.this.findViewById(android.R.id.tabs).setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Passed to the image loader in updateUserpic: each onShow schedules another updateUserpic
	 * until five have run, then resets the count. onHide resets the count and refreshes the me tab
	 * header when that fragment is current.
	 */
	TabLifecycleListener userpicLoadCallback = new TabLifecycleListener() {
		
		@Override
		public void onShow() {
			
			if (retryCount < 5) {
				runOnUiThread(new SafeRunnable() {					
					@Override
					public void safeRun() {
						updateUserpic();
						retryCount++;
					}
				});
			}
			else {
				retryCount = 0;
			}
		}
		
		@Override
		public void onHide() {
			retryCount = 0;
			RootTabActivity tabActivity = (RootTabActivity) getLocalActivityManager().getCurrentActivity();
			
			if (tabActivity != null) {
				BaseTabFragment currentFragment = tabActivity.getCurrentFragment();
				
				if (currentFragment != null
						&& currentFragment.getClass() == MeTabFragment.class) {
					((MeTabFragment) currentFragment).refreshHeaderOnUiThread();
				}
			}
		}
	};
	
	private void addTab(String tabId, Class<? extends RootTabActivity> activityClass, View tabIndicator) {
		final TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabId);
		tabSpec.setIndicator(tabIndicator);

		// A null activity class leaves the tab without a content intent.
		tabSpec.setContent(activityClass == null ? null : new Intent(this, activityClass));

		tabHost.addTab(tabSpec);
	}
	
	/**
	 * Removes the userpic from the cache on a worker thread, then reloads it on the UI thread once
	 * removal has finished.
	 */
	public final void reloadUserData() {
		new Thread(new SafeRunnable() {

			@Override
			public void safeRun() {
				CacheUtils.removeFromCache(UserSession.getInstance().getUserPicUrl());
				runOnUiThread(new SafeRunnable() {
					
					@Override
					public void safeRun() {
						updateUserpic();						
					}
				});
			}
		}).start();
	}

	/**
	 * Sets the userpic through both the image cache loader and RoundUserpic itself; the loader
	 * call also passes userpicLoadCallback, which may schedule further reloads.
	 */
	public final void updateUserpic(){
		runOnUiThread(new SafeRunnable() {

			@Override
			public void safeRun() {				
				RoundUserpic userpic = (RoundUserpic) findViewById(R.id.userpic_container).findViewById(R.id.userpic);
				

				// Setting userpic image via both image loader and RoundUserpic class, to avoid image loader caching issues.
				GlobalContext.getImageCacheForSize(ImageSize.SMALL).displayImage(
						UserSession.getInstance().getUserPicUrl(), 
						userpic, 
						userpicLoadCallback);
				
				userpic.setImageSource(UserSession.getInstance().getUserPicUrl(), ImageSize.SMALL);
			}
		});
	}
		
	@Override
	public void onTabChanged(String tabId) {
		// The camera tab has no selected state; only the four content tab buttons track selection.
		meTabButton.setSelected(tabId.equals(TabType.ME.name()));
		myFeedTabButton.setSelected(tabId.equals(TabType.MY_FEED.name()));
		discoverTabButton.setSelected(tabId.equals(TabType.DISCOVER.name()));
		newsTabButton.setSelected(tabId.equals(TabType.NEWS.name()));
	}
	
	/**
	 * Media being replied to, or -1 for a new post; set by showCameraChooser, reset on camera-tab
	 * taps before the chooser opens, and read by openDarkRoom.
	 */
	private long responseToMediaId = -1;

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.camera_tab:
			AnalyticsTracker.getInstance().logEvent(
					AnalyticsEvent.CAMERA_BUTTON_TAP, 
					new EventParam("section_from",sourceSection));
			paused = false;
			// On API 14 and up the camera tab opens the in-app camera directly; older devices need
			// mounted external storage and go through the chooser dialogs.
			if(Build.VERSION.SDK_INT >= 14) {
				Navigation.openCamera(this, -1L, true, null);
				break;
			}
			if (!"mounted".equals(Environment.getExternalStorageState())) {
				Navigation.showToastResource(this, R.string.camera_btn_sdcard_not_present_toast, Toast.LENGTH_SHORT);
				break;
			}			
			responseToMediaId = -1;
			showCameraChooser(responseToMediaId);
			break;
		default:
			break;
		}
	}
	
	private CameraChooserDialog cameraChooserDialog; 
	/**
	 * Passing -1 keeps the previous reply target. The dialog is built once and reused until a
	 * configuration change clears it.
	 */
	public final void showCameraChooser(long mediaId) {
		if(mediaId != -1) {
			this.responseToMediaId = mediaId;
		}
		if (cameraChooserDialog == null) {
			cameraChooserDialog = new CameraChooserDialog(this, CameraChooserMode.CHOOSE_CAMERA_TYPE, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPhotoSourceDialog();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showVideoSourceDialog();
				}
			});
		}
		
		cameraChooserDialog.show();
	}
	

	private CameraChooserDialog photoSourceDialog;

	/**
	 * Camera option inserts a MediaStore image entry and has the camera write to its URI, keeping
	 * a matching path under ImageManager.imageDirectory; result code 1888. Gallery option uses
	 * ACTION_PICK with code 2.
	 */
	final void showPhotoSourceDialog() {
		if (photoSourceDialog == null) {
			photoSourceDialog = new CameraChooserDialog(this,
					CameraChooserMode.CHOOSE_SOURCE_CAMERA,
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Capture picture from camera.
							MainTabActivity.this.capturedImagePath = CameraUtils
									.createFileName(System.currentTimeMillis(), false);
							final ContentValues cv = new ContentValues();
							cv.put(MediaStore.Images.Media.TITLE,
									MainTabActivity.this.capturedImagePath);
							MainTabActivity.this.capturedImageUri = getContentResolver()
									.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
	
							MainTabActivity.this.capturedImagePath = ImageManager
									.imageDirectory
									+ File.separator
									+ MainTabActivity.this.capturedImagePath + ".jpg";
							final Intent cameraIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
									MainTabActivity.this.capturedImageUri);
							startActivityForResult(cameraIntent,
									1888);
	
						}
					}, new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
							// Pick image from gallery
							final Intent pickImageIntent = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							pickImageIntent.setType("image/*");
							startActivityForResult(pickImageIntent,
									2);
	
						}
					});
		}
		photoSourceDialog.show();
	}
	private CameraChooserDialog videoSourceDialog;

	/**
	 * Camera capture starts only when some app handles ACTION_VIDEO_CAPTURE; otherwise the tap
	 * does nothing. Gallery uses ACTION_GET_CONTENT with code 3 and clears paused first.
	 */
	final void showVideoSourceDialog() {
		if (videoSourceDialog == null) {
			videoSourceDialog = new CameraChooserDialog(this,
					CameraChooserMode.CHOOSE_SOURCE_VIDEO_CAMERA,
					new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
							// Capture video from camera.
							boolean isCameraApp = getPackageManager().queryIntentActivities(
									new Intent(MediaStore.ACTION_VIDEO_CAPTURE),
									PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
							if (isCameraApp) {
								startActivityForResult(new Intent(
										MediaStore.ACTION_VIDEO_CAPTURE),
										0);
							}
	
						}
					}, new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
							// Pick video from gallery
							MainTabActivity.this.paused = false;
							Intent videoFromGalleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
							videoFromGalleryIntent.setType("video/*");
							startActivityForResult(videoFromGalleryIntent, 3);
							
							
						}
					});
		}
		videoSourceDialog.show();
	}
	private ProgressWorkingDialog loadingDialog;
	
	public final ViewGroup getBottomTabsWrapper() {
		return bottomTabsWrapper;
	}
	
	public final void hideLoadingDialog() {
		if(loadingDialog != null)
			loadingDialog.dismiss();
	}

	/**
	 * Lets callers mark the activity paused outside onPause, so a following cancel result does not
	 * reopen a source dialog.
	 */
	public final void markPaused() {
		paused = true;
	}

	@Override
	public void onConfigurationChanged(Locale locale) {
		super.onConfigurationChanged(locale);
		// Dropping the dialogs makes the next show rebuild them for the new locale.
		cameraChooserDialog = null;
		photoSourceDialog = null;
		videoSourceDialog = null;
	}
	
	private Handler handler;
	FrameLayout bottomTabsWrapper;
	/**
	 * The Handler is created lazily on the calling thread's looper, so the first call needs a
	 * thread with a looper; each call redraws the tab host from a posted task.
	 */
	public final void invalidateTabs() {
		if(handler == null)
			handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				tabHost.invalidate();
			}
		});
	}

}

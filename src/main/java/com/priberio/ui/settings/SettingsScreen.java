/*
 * Builds the settings screen inside an inflated scroll view and routes every tappable row through
 * one click handler keyed on view id. Most rows open a fragment in the hosting RootTabActivity or
 * hand off to another app through an intent. The share row assembles a per-service menu, and the
 * log-out row confirms before logging out off the main thread. Following on Twitter first makes
 * sure Twitter tokens exist, then runs the follow call on a worker thread that reports back
 * through dialogs. The two dialog fields and the inherited progress dialog are shared between
 * these callbacks, so a callback reads whichever dialog was assigned last.
 */
package com.priberio.ui.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.analytics.AnalyticsSession;
import com.priberio.config.ConfigurationManager;
import com.priberio.global.GlobalContext;
import com.priberio.network.ServerConfig;
import com.priberio.session.UserSession;
import com.priberio.socialnetwork.core.PagesListener;
import com.priberio.socialnetwork.odnoklassniki.OdnoklassnikiAuthCallback;
import com.priberio.socialnetwork.twitter.AuthCallback;
import com.priberio.socialnetwork.vkontakte.VkontakteAuthCallback;
import com.priberio.ui.Navigation;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.SocNetwksCompatScreen;
import com.priberio.ui.SplashScreen;
import com.priberio.ui.dialog.ListDialog;
import com.priberio.ui.dialog.ListItem;
import com.priberio.ui.dialog.ProgressWorkingDialog;
import com.priberio.ui.dialog.TwoButtonDialog;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.fragmenttabs.sharepromo.ShareTarget;
import com.priberio.ui.fragmenttabs.sharepromo.ShareTeaserFragment;
import com.priberio.util2.CommonUtils;
import com.priberio.util2.DisplayUtils;
import com.priberio.util2.SessionLogout;
import com.priberio.util2.SocialHelper;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * The four overrides at the end make this screen report no pending changes and have no button
 * container, unlike other SettingsBaseLayout screens.
 */
public class SettingsScreen extends SettingsBaseLayout implements OnClickListener {
	private Button languageButton;
	/**
	 * Holds the log-out confirmation, and is reassigned to the result dialog after a Twitter
	 * follow, so each dismiss call in a listener acts on the latest assignment.
	 */
	TwoButtonDialog logOutDialog;
	/**
	 * Assigned only after every menu item is built, and before the menu is shown, so the item
	 * listeners that dismiss it always find it set.
	 */
	ListDialog shareMenu;
	private Button privacyButton;
	private Button notificationsButton;
	private Button facebookFollowButton;
	private Button twitterFollowButton;
	private Button rateUsButton;
	private Button facebookTeaserButton;
	private Button logOutButton;
	private Button socialPluginsButton;
	private Button feedbackButton;
	private Button backupButton;
	private TextView termsOfUseText;
	private View exportContainerOne;
	private View exportContainerTwo;
	
	private TextView versionText;

	/**
	 * Field initializers run after the superclass constructor returns, so the inherited inflater
	 * must already be set by SettingsBaseLayout when this line runs.
	 */
	protected ScrollView scrollView = (ScrollView) inflater.inflate(R.layout.settings_screen, null);

	public SettingsScreen(Context context, AttributeSet atts) {
		super(context, atts);

		// The scroll view must be attached before any findViewById call, because every button
		// looked up below lives inside the inflated layout.
		addView(scrollView);

		languageButton = (Button) findViewById(R.id.settings_screen_language_btn);		
		privacyButton = (Button) findViewById(R.id.settings_screen_privacy_btn);
		socialPluginsButton = (Button) findViewById(R.id.settings_screen_social_plugins_btn);
		facebookFollowButton = (Button) findViewById(R.id.settings_screen_follow_us_on_facebook_btn);
		twitterFollowButton = (Button) findViewById(R.id.settings_screen_follow_us_on_twitter_btn);
		rateUsButton = (Button) findViewById(R.id.settings_screen_rate_us_btn);
		facebookTeaserButton = (Button) findViewById(R.id.settings_screen_post_facebook_teaser_btn);
		logOutButton = (Button) findViewById(R.id.settings_screen_log_out_btn);
		
		notificationsButton = (Button) findViewById(R.id.settings_screen_notifications_btn);
		feedbackButton = (Button) findViewById(R.id.settings_screen_send_us_feedback_btn);
		backupButton = (Button) findViewById(R.id.settings_screen_backup_btn);
        termsOfUseText = (TextView) findViewById(R.id.settings_screen_terms_of_use);
        // The libraries row is not kept in a field, since only its click listener is needed.
        findViewById(R.id.settings_screen_libraries_in_use).setOnClickListener(this);
        
        exportContainerOne = findViewById(R.id.settings_screen_export_container_1);
        exportContainerTwo = findViewById(R.id.settings_screen_export_container_2);
        
        // With the flag off or missing, both export containers keep whatever visibility the layout
        // XML gives them.
        if (ConfigurationManager.getInstance().getBoolean("Misc.ExportMyPriberioPostsFeatureEnabled", false)) {
        	exportContainerOne.setVisibility(View.VISIBLE);
        	exportContainerTwo.setVisibility(View.VISIBLE);
        }

		resources = getResources();
		
		// Stays empty if the package lookup fails, so the label then shows without a version
		// suffix.
		String appVersionToShow = "";
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			String version = pInfo.versionName;
			
			// A versionName of "2.1" gives " 2.1", and the leading space separates it from the
			// label text.
			appVersionToShow = " " + version;
			
		} catch (PackageManager.NameNotFoundException e) {

		}
		
        versionText = (TextView) findViewById(R.id.settings_screen_version_text);
		String priberioVersion = getResources().getString(R.string.settings_screen_priberio_version);
		versionText.setText(priberioVersion + appVersionToShow);
		
		languageButton.setOnClickListener(this);
		feedbackButton.setOnClickListener(this);
		logOutButton.setOnClickListener(this);
		facebookFollowButton.setOnClickListener(this);
		twitterFollowButton.setOnClickListener(this);
		rateUsButton.setOnClickListener(this);
		facebookTeaserButton.setOnClickListener(this);

		privacyButton.setOnClickListener(this);
		socialPluginsButton.setOnClickListener(this);
		notificationsButton.setOnClickListener(this);
		termsOfUseText.setOnClickListener(this);

		backupButton.setOnClickListener(this);
		
		// On small screens the teaser row is removed from layout entirely instead of just being
		// hidden.
		if (DisplayUtils.isSmallScreen()) {
			facebookTeaserButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Each case matches the id of a view registered in the constructor, so an id with no
		// listener never reaches this switch.
		switch (v.getId()) {

		case R.id.settings_screen_notifications_btn:
			((RootTabActivity) context).openFragment(NotificationsSettingsFragment.class.getName(), null);
			break;
			
		case R.id.settings_screen_social_plugins_btn:
			((RootTabActivity) context).openFragment(SocialPluginsSettingsFragment.class.getName(), null);
		    break;
		    
		case R.id.settings_screen_privacy_btn:
			((RootTabActivity) context).openFragment(PrivacySettingsFragment.class.getName(), null);
		    break;
		    
		case R.id.settings_screen_send_us_feedback_btn:
			// The analytics session is marked inactive before another app takes over, and the same
			// pattern repeats for the terms and rate-us rows.
			AnalyticsSession.getInstance().setActive(false);
			Activity currentActivity = (Activity) context;
			final String subject = getResources().getString(R.string.settings_screen_feedback_email_subject);
			final String to = "support@app.example";
			// Gives "<first part> <version><second part> <model><third part> <release>". The
			// spaces come only from the appended chars, so the string resources supply any other
			// separators.
			final String content = new StringBuilder()
				.append(getResources().getString(R.string.settings_screen_feedback_email_first_part_text)).append(' ')
				.append(CommonUtils.getAppVersion(context, true))
				.append(getResources().getString(R.string.settings_screen_feedback_email_second_part_text)).append(' ')
				.append(Build.MODEL)
				.append(getResources().getString(R.string.settings_screen_feedback_email_third_part_text)).append(' ')
				.append(Build.VERSION.RELEASE).toString();

			CommonUtils.sendFeedbackEmail(currentActivity, subject, to, content);
			
			break;
			
		// Unlike the other rows, this one launches an Intent on the host activity instead of
		// opening a fragment.
		case R.id.settings_screen_language_btn:
			RootTabActivity activity = (RootTabActivity)context;
			
			Intent i = new Intent(activity, LanguageSettingsFragment.class);
			activity.startActivity(i);
			
			break;			
			
		case R.id.settings_screen_terms_of_use:
			AnalyticsSession.getInstance().setActive(false);
			// Relies on ServerConfig.websiteUrl ending with a path separator, since "terms" is
			// appended directly.
			String url = ServerConfig.websiteUrl + "terms";
		    Intent termsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		    ((Activity) context).startActivity(termsIntent);
			break;
			
		case R.id.settings_screen_rate_us_btn:
			AnalyticsSession.getInstance().setActive(false);
			final Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=com.example.app");
			final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			
			// Without an app that handles the store URI, startActivity throws
			// ActivityNotFoundException, which becomes a long toast instead of a crash.
			try {
				((Activity) context).startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// Play Store app is not installed on this device.
				Navigation.showToastResource(
						(Activity) context,
						R.string.settings_screen_google_play_store_app_not_found, Toast.LENGTH_LONG);
			}
			break;
		case R.id.settings_screen_follow_us_on_facebook_btn:
			try {
				PackageManager packageManager = context.getPackageManager();
		        // getPackageInfo throws NameNotFoundException when the Facebook app is absent,
		        // which jumps to the catch and opens the mobile site instead.
		        packageManager.getPackageInfo("com.facebook.katana", 0);
		        
		        ((Activity) context).startActivity(new Intent(Intent.ACTION_VIEW, 
						Uri.parse("fb://profile/YOUR_FACEBOOK_PAGE_ID")));
		        // Reached only when the app-profile intent started, so the fallback web path
		        // leaves the analytics session active.
		        AnalyticsSession.getInstance().setActive(false);
			} catch (Exception e) {
				// Facebook app is not installed, open the mobile site instead
				((Activity) context).startActivity(new Intent(Intent.ACTION_VIEW, 
						Uri.parse("https://m.facebook.com/examplepage")));
			}
			
			break;
		case R.id.settings_screen_follow_us_on_twitter_btn:
			// The progress dialog is shown before auth starts and cannot be cancelled, so it stays
			// up until auth is cancelled or the follow call finishes.
			progressDialog = new ProgressWorkingDialog((Activity)context);
			progressDialog.setCancelBehavior(false, false);
			progressDialog.show();
			
			// A non-null array is read as token at index 0 and secret at index 1, the same order
			// in which onAuthorized passes them.
			final String[] tokens = UserSession.getInstance().getTwitterTokens();
			
			if (tokens == null) {
				((RootTabActivity) context).connectTwitter(new AuthCallback() {
					
					@Override
					public void onCancel() {
						// Auth cancelled: the toast appears and the progress dialog is closed,
						// since no follow call will run to close it.
						Navigation.showToastResource((Activity) context,
								R.string.twitter_failed_auth_toast_text, Toast.LENGTH_LONG);
						progressDialog.dismiss();
					}
					
					@Override
					public void onAuthorized(String token, String tokenSecret) {
						followOnTwitter(token, tokenSecret);
					}
				});
				
			} else {
				// Stored tokens are used directly, so no auth screen appears.
				this.followOnTwitter(tokens[0], tokens[1]);
			}
			

		    break;
		case R.id.settings_screen_post_facebook_teaser_btn:
			// Items appear in the menu in the order they are added: Facebook, Twitter, then
			// VKontakte and Odnoklassniki only in the CIS region, then another app, then Instagram
			// only when it is installed.
			final List<ListItem> buttons = new ArrayList<ListItem>();
			
			buttons.add(new ListItem(R.string.welcome_screen_facebook, new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// An unsupported device gets the compatibility screen, and no share screen or
					// login is started.
					if (!SocNetwksCompatScreen.isSupported(getContext())) {
						SocNetwksCompatScreen.show(getContext(), null);
					} else {
						//If there is session
						if (UserSession.getInstance().isFacebookSessionOpen()) {
							
							Bundle bundle = new Bundle();
							// The target is passed as the ShareTarget enum name, so
							// ShareTeaserFragment can read it back under the "share_target" key.
							bundle.putString("share_target", ShareTarget.FACEBOOK.name());
							((RootTabActivity) context).openFragment(ShareTeaserFragment.class.getName(), bundle);
							shareMenu.dismiss();
						} else { //no session, re-auth
							PagesListener listener = new PagesListener() {
								
								@Override
								public void onStart() {
									
								}
								
								@Override
								public void onLoading() {	
								
								}
								
								@Override
								public void onFinish() {
									Bundle bundle = new Bundle();
									bundle.putString("share_target", ShareTarget.FACEBOOK.name());
									((RootTabActivity) context).openFragment(ShareTeaserFragment.class.getName(), bundle);
									shareMenu.dismiss();
								}
							};

							// login.
							((RootTabActivity) context).connectFacebook(listener);
						}
					}
					
				}
			}));
			
			buttons.add(new ListItem(R.string.welcome_screen_twitter, new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Having any stored token pair counts as logged in; the tokens are not checked
					// here.
					final boolean loggedInTwitter = UserSession.getInstance().getTwitterTokens() != null;
					if (loggedInTwitter) {
						Bundle bundle = new Bundle();
						bundle.putString("share_target", ShareTarget.TWITTER.name());
						((RootTabActivity) context).openFragment(ShareTeaserFragment.class.getName(), bundle);
						shareMenu.dismiss();
					} else {
						// Only a successful auth opens the share screen; on cancel the menu stays
						// open.
						AuthCallback authCallback = new AuthCallback() {
							@Override
							public void onAuthorized(String token, String tokenSecret) {
								Bundle bundle = new Bundle();
								bundle.putString("share_target", ShareTarget.TWITTER.name());
								((RootTabActivity) context).openFragment(ShareTeaserFragment.class.getName(), bundle);
								shareMenu.dismiss();
							}

							@Override
							public void onCancel() {}
						};
						
						((RootTabActivity) context).connectTwitter(authCallback);
					}
				}
			}));
			if (SocialHelper.isCisRegion()) {
				buttons.add(new ListItem(R.string.welcome_screen_vkontakte, new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A non-null access token counts as logged in.
						final boolean loggedInVkontakte = UserSession.getInstance().getVkontakteAccessToken() != null;
						if (loggedInVkontakte) {
							Bundle bundle = new Bundle();
							bundle.putString("share_target", ShareTarget.VKONTAKTE.name());
							((RootTabActivity) context).openFragment(ShareTeaserFragment.class.getName(), bundle);
							shareMenu.dismiss();
						} else {
							VkontakteAuthCallback authCallback = new VkontakteAuthCallback() {

								@Override
								public void onAuthorized() {
									Bundle bundle = new Bundle();
									bundle.putString("share_target", ShareTarget.VKONTAKTE.name());
									((RootTabActivity) context).openFragment(ShareTeaserFragment.class.getName(), bundle);
									shareMenu.dismiss();
								}

								@Override
								public void onCancel() {}
							};

							((RootTabActivity) context).connectVkontakte(authCallback);
						}
					}
				}));
				buttons.add(new ListItem(R.string.welcome_screen_odnoklassniki, new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						boolean logedIn = UserSession.getInstance().isOdnoklassnikiLoggedIn();
						
						if (logedIn) {
							Bundle bundle = new Bundle();
							bundle.putString("share_target", ShareTarget.ODNOKLASSNIKI.name());
							((RootTabActivity) context).openFragment(ShareTeaserFragment.class.getName(), bundle);
							shareMenu.dismiss();	
						} else {
							// Only onAuthorized acts; on error or start the menu stays open and
							// nothing is shown.
							OdnoklassnikiAuthCallback callback = new OdnoklassnikiAuthCallback() {
								
								@Override
								public void onAuthorized() {
									Bundle bundle = new Bundle();
									bundle.putString("share_target", ShareTarget.ODNOKLASSNIKI.name());
									((RootTabActivity) context).openFragment(ShareTeaserFragment.class.getName(), bundle);
									
									shareMenu.dismiss();
								}
								
								@Override
								public void onError() {
									
								}
								
								@Override
								public void onStart() {
									
								}
							};
							
							((RootTabActivity) context).connectOdnoklassniki(callback);
						}
					}
				}));
			}
			// Needs no login, so it opens the share screen immediately.
			buttons.add(new ListItem(R.string.action_btn_share_to_another_app, new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("share_target", ShareTarget.ANOTHER_APP.name());
					((RootTabActivity) context).openFragment(ShareTeaserFragment.class.getName(), bundle);
					shareMenu.dismiss();
				}
			}));
			// Checked each time the menu is built, so installing or removing the app changes the
			// list the next time the row is tapped.
			if (CommonUtils.isPackageInstalled("com.instagram.android")) {
				buttons.add(new ListItem(R.string.instagram, new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("share_target", ShareTarget.INSTAGRAM.name());
						((RootTabActivity) context).openFragment(ShareTeaserFragment.class.getName(), bundle);
						shareMenu.dismiss();
					}
				}));
			}
			shareMenu = new ListDialog(getContext(), buttons);
			shareMenu.show();
            break;
		case R.id.settings_screen_log_out_btn:
			logOutDialog = new TwoButtonDialog(context,
					R.string.settings_screen_log_out, 
					R.string.settings_screen_log_out_dialog_content, 
					R.string.settings_screen_log_out_dialog_confirmation_btn, 
					R.string.settings_screen_log_out_dialog_cancel_btn,
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Sets the inherited changed flag when the user confirms log-out.
							changed = true;

							logOutDialog.dismiss();
							// Perform session logout!
							RootTabActivity rootTabActivity = (RootTabActivity) getContext();
							// User interaction is disabled before the logout thread starts, so no
							// other row can run while it is in progress.
							rootTabActivity.setInteractionEnabled(false);
							// SessionLogout runs on a worker thread, while closing fragments and
							// navigating are posted back to the UI thread because they touch
							// views.
							new Thread(new SafeRunnable() {
								@Override
								public final void safeRun() {
									// Keep on new thread!
									SessionLogout.logout(GlobalContext.getInstance());
									// Navigate
									((RootTabActivity) getContext()).runOnUiThread(new SafeRunnable() {

										@Override
										public final void safeRun() {
											// Close all fragments
											((RootTabActivity) getContext()).closeAllFragments();
											// Clearing the task removes the existing activity
											// stack, so back navigation cannot return to the
											// logged-out screens.
											Navigation.newActivityBuilder(GlobalContext.getCurrentTabActivity(), SplashScreen.class).setClearTask(true).start();
										}
									});
								}
							}).start();

						}
					},
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Cancel only closes the dialog and leaves the session untouched.
							logOutDialog.dismiss();
						}

					});

			logOutDialog.show();

			break;
		case R.id.settings_screen_libraries_in_use:
			((RootTabActivity) context).openFragment(LibrariesInUseScreen2.class.getName(), null);
			break;
		case R.id.settings_screen_backup_btn:
			((RootTabActivity) context).openFragment(ExportMyPostsScreen.class.getName(), null);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Takes the user's OAuth token and secret, adds the app's consumer key and secret from
	 * ServerConfig, and follows the app's account. The outcome is reported through a toast or a
	 * two-button dialog.
	 */
	private void followOnTwitter(String token, String tokenSecret) {
		// Starts from the shared server Twitter configuration, and the calls below set SSL and the
		// OAuth credentials on top of it.
		ConfigurationBuilder builder = ServerConfig.twitterConfiguration();
		builder.setUseSSL(true);
		Configuration conf = builder.setOAuthAccessToken(token)
		.setOAuthAccessTokenSecret(tokenSecret)
		.setOAuthConsumerKey(ServerConfig.oauthKey)
		.setOAuthConsumerSecret(ServerConfig.oauthSecret)
		.setDebugEnabled(true)
		.build();

		TwitterFactory tf = new TwitterFactory(conf);
		// The client is built on the caller's thread, but the network call runs on the worker
		// thread below.
		final Twitter twitter = tf.getInstance();
		
		// Follow on twitter:
		new Thread(new SafeRunnable() {
			
			@Override
			public final void safeRun() {
				try {
					// Throws TwitterException on any failed request; the catch returns early so
					// the success dialog is never shown.
					twitter.createFriendship("exampleapp");
				} catch (TwitterException e) {
					Navigation.showToastResource((Activity) context,
							R.string.general_error_msg, Toast.LENGTH_LONG);
					progressDialog.dismiss();
					return;
				}

				// Reached only after the follow succeeded, and the dialog is dismissed before the
				// result dialog is built.
				progressDialog.dismiss();

				((Activity)context).runOnUiThread(new SafeRunnable() {
					
					@Override
					public final void safeRun() {
						// Reuses the logOutDialog field for the follow result, so its first
						// listener closes this dialog.
						logOutDialog = new TwoButtonDialog(context,
								R.string.settings_screen_follow_us_on_twitter_dialog_title, 
								R.string.settings_screen_follow_us_on_twitter_dialog_content, 
								R.string.settings_screen_follow_us_on_twitter_dialog_declination_btn, 
								R.string.settings_screen_follow_us_on_twitter_dialog_confirmation_btn,
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										logOutDialog.dismiss();
									}

								},
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										// The second button leaves the dialog open and opens the
										// account's profile page in a browser or another app that
										// handles it.
										Intent intent = new Intent(Intent.ACTION_VIEW,
												Uri.parse("http://mobile.twitter.com/exampleapp"));
										((Activity) context).startActivity(intent);
									}
								});

						logOutDialog.show();
					}
				});
			}
		}).start();
	}

	/**
	 * Returning null tells the base layout that this screen has no button container.
	 */
	@Override
	protected final ViewGroup getButtonContainer() {
		// Overridden, no buttons container in this screen layout!
		return null;
	}

	/**
	 * Empty, because this screen keeps no messaging setting of its own to sync.
	 */
	@Override
	protected final void syncMessagingSetting() {}

	/**
	 * Empty, because changes made here take effect right away or in other screens, so nothing is
	 * pending.
	 */
	@Override
	protected final void applyPendingState() {}

	@Override
	protected final boolean hasChanges() {
		// Always false, so the base layout never sees unsaved changes on this screen.
		return false;
	}
}

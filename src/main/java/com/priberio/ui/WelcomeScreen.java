/*
 * Entry screen with a paged intro, a circle indicator, a background that cross-fades between a
 * sharp and a blurred image, and login, signup and social sign-in buttons. Each social path shows
 * progress and gets provider credentials from a callback, a listener built in onResume, or an
 * activity result. It then wraps them in an anonymous AuthCredentials and passes that to the
 * matching login class together with this screen. The login and signup screens report back through
 * onActivityResult, which forwards intentExtras to MainTabActivity or ImportFriendsScreen and
 * finishes this screen.
 */
package com.priberio.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.widget.LoginButton;
import com.priberio.R;
import com.priberio.analytics.AnalyticsSession;
import com.priberio.camera.gallery.BlockingImageView;
import com.priberio.carrierbranding.BrandingManager;
import com.priberio.carrierbranding.ScreenType;
import com.priberio.network.NetworkUtils;
import com.priberio.network.ServerResponse;
import com.priberio.socialnetwork.callbacks.GPlusAuthListener;
import com.priberio.socialnetwork.core.PagesListener;
import com.priberio.socialnetwork.odnoklassniki.OdnoklassnikiAuthCallback;
import com.priberio.socialnetwork.twitter.AuthCallback;
import com.priberio.socialnetwork.vkontakte.VKontakteLoginActivity;
import com.priberio.socialnetwork.vkontakte.api.VkontakteFriend;
import com.priberio.ui.fragmenttabs.MainTabActivity;
import com.priberio.ui.login.AuthCredentials;
import com.priberio.ui.login.FacebookLogin;
import com.priberio.ui.login.GplusLogin;
import com.priberio.ui.login.OdnoklassnikiLogin;
import com.priberio.ui.login.TwitterLogin;
import com.priberio.ui.login.VkontakteLogin;
import com.priberio.ui.openingmove.ImportFriendsScreen;
import com.priberio.ui.welcomescreen.PriberioViewPagerWidget;
import com.priberio.ui.welcomescreen.PageTransitionStyle;
import com.priberio.util2.SocialHelper;
import com.priberio.widget.FontToast;

import java.io.IOException;

import twitter4j.Twitter;

public class WelcomeScreen extends SmartActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	PriberioViewPagerWidget pager;
	private CirclePageIndicator pageIndicator;
	
	private BlockingImageView backgroundImage;
	
	/**
	 * The sharp and blurred drawables are built once in onCreate and reused for every cross-fade.
	 */
	private BitmapDrawable firstBackground;

	private BitmapDrawable secondBackground;

	/**
	 * Index of the last selected page; only a move between pages 0 and 1 changes the background.
	 */
	private int currentPage = 0;
	
	TransitionDrawable currentTransition;
	
	/**
	 * Never null after onCreate. It is passed on to the login, signup and next screens, and it
	 * gains was_opened_from_welcome_screen on the main-tab path.
	 */
	protected Bundle intentExtras;
	
	private LoginButton facebookLoginButton;

	/**
	 * An empty anonymous ScreenHolder bound to this activity, handed to FacebookLogin through
	 * getFacebookSession.
	 */
	ScreenHolder screenSession = new ScreenHolder(this) {
	};

	/**
	 * onFailure switches to the UI thread before hiding progress, while onCancel calls
	 * hideProgress on whatever thread invokes it.
	 */
	GPlusAuthListener googlePlusCallback = new GPlusAuthListener(this, true) {
		@Override
		public void onFailure() {
			runOnUiThread(new SafeRunnable() {
				@Override
				public void safeRun() {
					hideProgress();
					Navigation.showToastResource(WelcomeScreen.this, R.string.gplus_failed_auth_toast_text, Toast.LENGTH_LONG);
				}
			});
		}

		@Override
		public void onSuccess() {
			// GplusLogin gets an AuthCredentials that overrides nothing, so no session object is
			// supplied from here.
			new GplusLogin().login(new AuthCredentials() {
			}, WelcomeScreen.this);
		}
		
		@Override
		public void onCancel() {
			hideProgress();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.welcome_screen);

		// getExtras() returns null when the screen is started without extras, so an empty Bundle
		// is put in its place. Later putBoolean and setExtras calls then always have a bundle.
		intentExtras = getIntent().getExtras();
		if (intentExtras == null) {
			intentExtras = new Bundle();
		}
		
		findViewById(R.id.connect_with_tw).setOnClickListener(this);
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.signup_btn).setOnClickListener(this);
		findViewById(R.id.connect_with_gplus).setOnClickListener(this);
		findViewById(R.id.connect_with_odnoklassniki).setOnClickListener(this);
		findViewById(R.id.connect_with_vkontakte).setOnClickListener(this);

		// Outside the CIS region the VK and OK buttons are hidden; their click listeners stay
		// attached but cannot be reached.
		if (!SocialHelper.isCisRegion()) {
			findViewById(R.id.connect_with_vkontakte).setVisibility(View.GONE);
			findViewById(R.id.connect_with_odnoklassniki).setVisibility(View.GONE);
		}

		pager = (PriberioViewPagerWidget) findViewById(R.id.priberio_view_pager_widget);
		pager.setTransitionStyle(PageTransitionStyle.ZoomOut);

		pager.setItemSource(new WelcomePagesAdapter(this, (byte) 0));

		pageIndicator = (CirclePageIndicator) findViewById(R.id.pages_indicator);
		// This activity then becomes the pager's listener and forwards scroll and selection events
		// to the indicator in the onPage methods below.
		pageIndicator.setViewPager(pager);
		pager.setOnPageChangeListener(this);

		facebookLoginButton = (LoginButton) findViewById(R.id.login_button);
		facebookLoginButton.setText(R.string.welcome_screen_facebook);
		facebookLoginButton.setSessionStatusCallback(facebookStatusCallback);
		facebookLoginButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.selector_welcome_screen_common));
		
		// Both bitmaps are decoded up front, and the sharp one is shown first.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_welcome);
		Bitmap blurBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_welcome_blur);
		backgroundImage = (BlockingImageView)findViewById(R.id.welcome_screen_background_image_view);
		backgroundImage.setImageBitmap(bitmap);
		
		firstBackground = new BitmapDrawable(getResources(), bitmap);
		secondBackground = new BitmapDrawable(getResources(), blurBitmap);
		
		// Branding runs on a background thread that calls findViewById from there; any failure is
		// swallowed by SafeRunnable.
		new Thread(new SafeRunnable(){
			@Override
			public void safeRun() {
				BrandingManager.getInstance().show(WelcomeScreen.this, (ImageView)findViewById(R.id.welcome_branded_logo),
						ScreenType.WELCOME_SCREEN);
			}
		}).start();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// These listeners are rebuilt on every resume. onStart and onLoading both hide progress
		// and show the failure toast; only onFinish goes on to log in.
		facebookAuthListener = new PagesListener() { // facebook listener
			@Override
			public void onStart() {
				hideProgress();
				Navigation.showToastResource(WelcomeScreen.this, R.string.facebook_failed_auth_toast_text, Toast.LENGTH_LONG);
			}

			@Override
			public void onLoading() {
				hideProgress();
				Navigation.showToastResource(WelcomeScreen.this, R.string.facebook_failed_auth_toast_text, Toast.LENGTH_LONG);
			}

			@Override
			public void onFinish() {
				new FacebookLogin().login(new AuthCredentials() {
					@Override
					public ScreenHolder getFacebookSession() {
						return screenSession;
					}
				}, WelcomeScreen.this);
			}
		};
		
		odnoklassnikiAuthListener = new OdnoklassnikiAuthCallback(){
			@Override
			public void onFailure() {
				hideProgress();
				Navigation.showToastResource(WelcomeScreen.this, R.string.odno_failed_auth_toast_text, Toast.LENGTH_LONG);
			}
			@Override
			public void onSuccess() {
				// The current-user request runs on a new thread rather than the UI thread. An
				// IOException is routed to onFailure on the UI thread.
				new Thread(new SafeRunnable(){
					public void safeRun() {
						try {
							// The raw response is parsed into a ServerResponse, and
							// OdnoklassnikiLogin.login is called on this background thread.
							final String response = odnoklassniki.request("users.getCurrentUser", "get");
							final ServerResponse currentUserSession = new ServerResponse(response);

							new OdnoklassnikiLogin().login(new AuthCredentials() {
								public ServerResponse getOdnoklassnikiSession(){
									return currentUserSession;
								}
							}, WelcomeScreen.this);
						} catch (IOException e) {
							// Only an IOException is routed to onFailure; any other Throwable ends
							// in the outer SafeRunnable.
							runOnUiThread(new SafeRunnable() {
								@Override
								public void safeRun() {
									onFailure();
								}
							});
						}
					}
				}).start();
			}
			@Override
			public void onCancel() {
				hideProgress();
			}
		};
	}

	@Override
	public void onClick(View v) {

		// The network check comes first, so with no connection every button only shows the toast,
		// which uses the application context.
		if (!NetworkUtils.isNetworkAvailable()) {
			FontToast.makeFontToast(getApplicationContext(), R.string.no_network_connection_toast, Toast.LENGTH_LONG).show();
		} else {						
			switch (v.getId()) {
			case R.id.login_btn:
				// Request codes 1 and 2 are matched in onActivityResult, and intentExtras is
				// passed along to the next screen.
				Navigation.newActivityBuilder(this, LoginScreen.class).setRequestCode(1).setExtras(intentExtras).start();
				break;
				
			case R.id.signup_btn:
				Navigation.newActivityBuilder(this, SignupScreen.class).setRequestCode(2).setExtras(intentExtras).start();
				break;
				
			case R.id.connect_with_tw:
			    // On success the token strings are not used; TwitterLogin gets the twitter object
			    // instead. onCancel hides progress and shows the failure toast on the UI thread.
			    showProgress(false);
				connectTwitter(new AuthCallback(){
					@Override
					public void onAuthorized(String tokenString, String tokenSecret) {
						new TwitterLogin().login(new AuthCredentials() {
						    @Override
						    public Twitter getTwitterSession() {
							return twitter;
						    }
						}, WelcomeScreen.this);
					}

					@Override
					public void onCancel() {
						runOnUiThread(new SafeRunnable() {
							@Override
							public void safeRun() {
								hideProgress();
								Navigation.showToastResource(WelcomeScreen.this, R.string.twitter_failed_auth_toast_text, Toast.LENGTH_LONG);
							}
						});
					}
				});
				break;
				
			case R.id.connect_with_gplus:
				showProgress(false);
				connectGplus(googlePlusCallback);
				break;
			
			case R.id.connect_with_odnoklassniki:
				showProgress(false);
				// The analytics session is marked inactive before leaving for authorization; the
				// permission strings are passed exactly as written.
				AnalyticsSession.getInstance().setActive(false);
				odnoklassniki.authorize(this, "VALUABLE ACCESS", "PHOTO CONTENT", "SET STATUS");
				break;
				
			case R.id.connect_with_vkontakte:
				// Request code 250 matches the VK case below, and setFinishAfter(false) keeps this
				// screen alive so it can receive the result.
				Navigation.newActivityBuilder(this, VKontakteLoginActivity.class)
					.setRequestCode(250).setFinishAfter(false).start();
				break;
			}
		}

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case 1:
		case 2:
			if (resultCode == android.app.Activity.RESULT_OK) {
				// The flag defaults to true when the extra is missing, so a missing value leads to
				// MainTabActivity.
				final boolean is_watching_anybody = data.getBooleanExtra("is_watching_anybody", true);
				
				hideProgress();
				
				if (is_watching_anybody) {
					// This flag is added only on the main-tab path; ImportFriendsScreen receives
					// the extras without it.
					intentExtras.putBoolean("was_opened_from_welcome_screen", true);
					Navigation.newActivityBuilder(this, MainTabActivity.class).setExtras(intentExtras).setFinishAfter(true).start();
				} else {
					Navigation.newActivityBuilder(this, ImportFriendsScreen.class).setExtras(intentExtras).setFinishAfter(true).start();
				}
			}
			break;			
		case 250: // VK
			// data is null when the VK screen returns nothing. The success flag defaults to false,
			// so either case skips the login.
			final Bundle extras = (data != null) ? data.getExtras() : null;								
			if (extras != null && extras.getBoolean("vkontakte_authentication_succeed_flag")) {
				final VkontakteFriend vkontakteUser = (VkontakteFriend) extras.getSerializable("vkontakte_authenticated_user");
				showProgress(false);
				
				new VkontakteLogin().login(new AuthCredentials() {
					public VkontakteFriend getVkontakteSession(){
						return vkontakteUser;
					}
				}, WelcomeScreen.this);
			}
			break;
		}		
	}
	
	@Override
	public void onBackPressed() {		
		// Progress is hidden before the default back handling runs.
		hideProgress();	
		super.onBackPressed();		
	}
	
	@Override
	public final void onPageScrollStateChanged(final int state) {
		// The null guard keeps events that arrive before the indicator is set up from throwing.
		if (pageIndicator != null) {
			pageIndicator.onPageScrollStateChanged(state); 
		}
	}
	
	@Override
	public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
		if (pageIndicator != null) {
			pageIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
			
		}
	}
	
	@Override
	public final void onPageSelected(final int position) {
		if (pageIndicator != null) {
			pageIndicator.onPageSelected(position);
		}

		Drawable[] drawables = null;	
		// The cross-fade runs for 200 ms and only between pages 0 and 1. For example, 0→1 fades to
		// blurred, 1→2 and 2→1 change nothing and keep it blurred, and 1→0 fades back to sharp.
		if (currentPage == 0 && position == 1) {
			drawables = new Drawable[]{firstBackground, secondBackground};			
		} else if (currentPage == 1 && position == 0) {
			drawables = new Drawable[]{secondBackground, firstBackground};			
		}

		if (drawables != null) {
			currentTransition = new TransitionDrawable(drawables);		
			backgroundImage.setImageDrawable(currentTransition);
			currentTransition.startTransition(200);					
		}
		
		// Updated on every selection, even when no cross-fade ran, so the next move is judged from
		// the true current page.
		currentPage = position;			
	}
	
}

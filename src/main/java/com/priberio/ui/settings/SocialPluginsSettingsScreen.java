/*
 * Shows the user's social network connections as toggle buttons paired with check images:
 * Facebook, Twitter and Google+, plus VK and Odnoklassniki in the CIS region. The constructor
 * binds the views, sets each toggle from UserSession state and builds the Facebook post-target
 * chooser from stored fan pages. Clicks and long clicks both go to handleClick. A selected toggle
 * there disconnects; an unselected one shows a loading indicator and starts a connect flow whose
 * callback hides it, calls postSocial with the service id and turns the toggle on. Fan pages
 * appear as button and radio-button pairs that share an id and a FanPage tag, and choosing one
 * saves the selection back through FanPageStore.
 */
package com.priberio.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.network.ServerConfig;
import com.priberio.network.ServerResponse;
import com.priberio.network.request.DeleteSocialRequest;
import com.priberio.network.request.PostMeSocialRequest;
import com.priberio.session.UserSession;
import com.priberio.socialnetwork.callbacks.GPlusAuthListener;
import com.priberio.socialnetwork.core.AccountsCallback;
import com.priberio.socialnetwork.core.AccountsLoader;
import com.priberio.socialnetwork.core.PagesListener;
import com.priberio.socialnetwork.core.fanpages.FanPage;
import com.priberio.socialnetwork.core.fanpages.FanPageStore;
import com.priberio.socialnetwork.odnoklassniki.OdnoklassnikiAuthCallback;
import com.priberio.socialnetwork.odnoklassniki.OdnoklassnikiSession;
import com.priberio.socialnetwork.twitter.AuthCallback;
import com.priberio.socialnetwork.twitter.SocialUtils;
import com.priberio.socialnetwork.vkontakte.VkontakteAuthCallback;
import com.priberio.ui.Navigation;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.SafeThread;
import com.priberio.ui.SocNetwksCompatScreen;
import com.priberio.ui.dialog.ProgressWorkingDialog;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.util2.CommonUtils;
import com.priberio.util2.SocialHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SocialPluginsSettingsScreen extends SettingsBaseLayout implements View.OnClickListener, View.OnLongClickListener {
	Button facebookBtn;
	private Button manageFanPagesBtn;
	/**
	 * Holds the chooser for where Facebook posts go; it is shown only after loadFanPages finds
	 * stored pages.
	 */
	FrameLayout postTargetContainer;
	Button twitterBtn;
	Button gplusBtn;
	Button vkontakteBtn;
	Button odnoklassnikiBtn;

	ImageView facebookCheck;
	ImageView twitterCheck;
	ImageView gplusCheck;
	ImageView vkontakteCheck;
	ImageView odnoklassnikiCheck;

	private ProgressWorkingDialog loadingDialog;

	/**
	 * Section with the manage-fan-pages button, shown after Facebook connects and hidden once a
	 * chooser is built.
	 */
	ViewGroup fanPagesContainer;
	
	/**
	 * List from FanPageStore with a "post as me" entry inserted at index 0; it is null before
	 * loading and after Facebook logout.
	 */
	ArrayList<FanPage> fanPages;
	
	/**
	 * Static, so every instance shares it, and it is only ever incremented: each fan page's button
	 * and radio button get the same new id, and no id is handed out twice.
	 */
	private static int nextCheckId = 1984;
	
	
	private View.OnClickListener fanPageClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// The tag is the FanPage set in loadFanPages; clicking the page that is already
			// selected does nothing.
			FanPage clickedFanPage = (FanPage)view.getTag();
			
			if (!clickedFanPage.selected) {
				view.setSelected(true);
				RadioButton relevantRadioBtn = null;
				
				if (view instanceof RadioButton) {
					relevantRadioBtn = (RadioButton)view;
				} else {
					// A click on the plain button is mapped to its radio button through the shared
					// id, so both kinds of click end by checking the radio.
					View radioGroup = postTargetContainer.findViewById(R.id.post_target_chooser_radiogroup);
					relevantRadioBtn = (RadioButton)radioGroup.findViewById(view.getId());
				}
				
				// Checking a child of a RadioGroup unchecks its siblings, which keeps a single
				// target marked in the UI.
				relevantRadioBtn.setChecked(true);
				
				for (FanPage fp : fanPages) {
					fp.selected = false;
				}
				
				clickedFanPage.selected = true;
				
				// Index 0 is the in-memory "post as me" entry, so it is left out of the save. If
				// it is chosen, the stored pages all end up unselected, and loadFanPages reads
				// that back as "post as me" selected.
				FanPageStore.save(new ArrayList<FanPage>(fanPages.subList(1, fanPages.size())));
			}
		}
	};

	
	/*START -- PagesListener*/
	private PagesListener authCallback = new PagesListener() {

		// onStart and onLoading are both handled as a failed Facebook sign-in: the loading dialog
		// is hidden and a failure toast is shown.
		@Override
		public void onStart() {
			hideLoading();
			Navigation.showToastResource((Activity) context, R.string.facebook_failed_auth_toast_text, Toast.LENGTH_LONG);
		}

		@Override
		public void onLoading() {
			hideLoading();
			Navigation.showToastResource((Activity) context, R.string.facebook_failed_auth_toast_text, Toast.LENGTH_LONG);
		}

		// On success the account is linked as service "1", the manage-fan-pages section appears
		// and the Facebook toggle turns on.
		@Override
		public void onFinish() {
			hideLoading();
			postSocial("1");
			fanPagesContainer.setVisibility(View.VISIBLE);
			facebookCheck.setBackgroundResource(R.drawable.check_on);
			facebookBtn.setSelected(true);
		}
	};
	/*END -- PagesListener*/

	/*START -- AccountsCallback*/
	AccountsCallback fanPagesCallback = new AccountsCallback() {
		
		@Override
		public void onLoaded(boolean fanPagesExist) {
			// When pages exist, loadFanPages rebuilds the chooser from the store; the dialog is
			// hidden in both branches.
			if (fanPagesExist) {
				loadFanPages();
			} else {
				Navigation.showToastResource((Activity) context, R.string.facebook_no_fan_pages, Toast.LENGTH_LONG);
			}
			
			hideLoading();
		}
		
		@Override
		public void onFailed() {
			hideLoading();
			Navigation.showToastResource((Activity) context, R.string.facebook_failed_get_fan_pages, Toast.LENGTH_LONG);
		}
	};
	/*END -- AccountsCallback*/

	private VkontakteAuthCallback vkontakteCallback = new VkontakteAuthCallback() {

		@Override
		public void onAuthFailed() {
			hideLoading();
			Navigation.showToastResource((Activity) context, R.string.vkontakte_failed_auth_toast_text, Toast.LENGTH_LONG);
		}

		@Override
		public void onAuthSucceeded() {
			hideLoading();
			postSocial("6");
			vkontakteCheck.setBackgroundResource(R.drawable.check_on);
			vkontakteBtn.setSelected(true);
		}

	};

	private OdnoklassnikiAuthCallback odnoklassnikiCallback = new OdnoklassnikiAuthCallback() {

		// Hides the loading dialog and shows a failure toast.
		@Override
		public void onAuthFailed() {
			hideLoading();
			Navigation.showToastResource((Activity) context, R.string.odno_failed_auth_toast_text, Toast.LENGTH_LONG);
		}

		@Override
		public void onAuthSucceeded() {
			hideLoading();
			postSocial("7");
			odnoklassnikiCheck.setBackgroundResource(R.drawable.check_on);
			odnoklassnikiBtn.setSelected(true);
		}

		@Override
		public void onAuthCancelled() {
			hideLoading();
		}

	};

	public SocialPluginsSettingsScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout is inflated without a parent and then added, so its root gets this view's
		// default layout params.
		contentView = (ScrollView) inflater.inflate(R.layout.social_plugin_settings_screen, null);
		addView(contentView);
		resources = getResources();

		UserSession userSession = UserSession.getInstance();

		facebookBtn = (Button) findViewById(R.id.social_plugin_settings_facebook_btn);
		manageFanPagesBtn = (Button) findViewById(R.id.social_plugin_settings_manage_fan_pages_facebook_btn);
		fanPagesContainer = (ViewGroup) findViewById(R.id.facebook_manage_fan_pages_facebook_container);
		twitterBtn = (Button) findViewById(R.id.social_plugin_settings_twitter_btn);
		gplusBtn = (Button) findViewById(R.id.social_plugin_settings_gplus_btn);

		facebookCheck = (ImageView) findViewById(R.id.social_plugin_settings_facebook_check_box);
		twitterCheck = (ImageView) findViewById(R.id.social_plugin_settings_twitter_check_box);
		gplusCheck = (ImageView) findViewById(R.id.social_plugin_settings_gplus_check_box);

		// The VK and Odnoklassniki views are bound and given listeners only in the CIS region;
		// elsewhere those fields stay null and their buttons never call handleClick.
		if (SocialHelper.isCisRegion()) {
			findViewById(R.id.social_plugin_vkontakte_seperator).setVisibility(View.VISIBLE);
			findViewById(R.id.social_plugin_odnoklassniki_container).setVisibility(View.VISIBLE);
			findViewById(R.id.vkontakte_btn_container).setVisibility(View.VISIBLE);
			findViewById(R.id.odnoklassniki_btn_seperator).setVisibility(View.VISIBLE);
			
			vkontakteBtn = (Button) findViewById(R.id.social_plugin_settings_vkontakte_btn);
			odnoklassnikiBtn = (Button) findViewById(R.id.social_plugin_settings_odnoklassniki_btn);
			vkontakteCheck = (ImageView) findViewById(R.id.social_plugin_settings_vkontakte_check_box);
			odnoklassnikiCheck = (ImageView) findViewById(R.id.social_plugin_settings_odnoklassniki_check_box);

			vkontakteBtn.setOnClickListener(this);
			odnoklassnikiBtn.setOnClickListener(this);
			// VK counts as connected whenever an access token is stored, which the VK disconnect
			// branch clears.
			setToggleState(userSession.getVkontakteAccessToken() != null, vkontakteBtn, vkontakteCheck);

			setToggleState(userSession.isOdnoklassnikiLoggedIn(), odnoklassnikiBtn, odnoklassnikiCheck);
		}

		postTargetContainer = (FrameLayout) findViewById(R.id.post_target_chooser_container);

		facebookBtn.setOnClickListener(this);
		twitterBtn.setOnClickListener(this);
		gplusBtn.setOnClickListener(this);
		manageFanPagesBtn.setOnClickListener(this);

		setToggleState(UserSession.isFacebookSessionOpen(), facebookBtn, facebookCheck);
		setToggleState(userSession.getTwitterTokens() != null, twitterBtn, twitterCheck);
		setToggleState(UserSession.isGplusConnected(), gplusBtn, gplusCheck);

		// With Facebook open the chooser is built from storage at once; otherwise the fan page
		// section is hidden until authCallback reveals it.
		if (UserSession.isFacebookSessionOpen()) {
			loadFanPages();
		} else {
			fanPagesContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns false and changes no views when the store is null or empty. Otherwise it shows the
	 * chooser, hides the manage section and adds one button, divider and radio row per page. Rows
	 * are appended to what the containers already hold; only the Facebook disconnect branch in
	 * handleClick removes them. Example: stored [A selected, B] becomes [post as me unselected, A
	 * selected, B], giving three pairs with ids n, n+1 and n+2.
	 */
	final boolean loadFanPages() {
		boolean pagesLoaded = true;
		fanPages = FanPageStore.load();
		
        if (fanPages == null || fanPages.isEmpty()) {
        	pagesLoaded = false;
        } else {
        	postTargetContainer.setVisibility(View.VISIBLE);
        	fanPagesContainer.setVisibility(View.GONE);

			boolean anyTargetSelected = false;
			
			for (FanPage fanPage : fanPages) {
				if (fanPage.selected) {
					anyTargetSelected = true;
				}
			}

			// This entry is never saved, because the click listener stores the list from index 1.
			FanPage postAsMeFanPage = new FanPage("postasmeonfacebookfakeid", getContext().getString(R.string.social_plugins_facebook_plugin_post_as_me), null);
			// It is pre-selected only when no stored page is, so exactly one target starts marked
			// when the store holds at most one selected page.
			postAsMeFanPage.selected = !anyTargetSelected;
			fanPages.add(0, postAsMeFanPage);

			for (FanPage fanPage : fanPages) {
				int targetButtonHeight = context.getResources().getDimensionPixelSize(R.dimen.settings_screens_permission_btns_height);

				Button fanPageBtn = (Button) inflater.inflate(R.layout.social_settings_screen_fb_fan_page_clickable_item, null);
				fanPageBtn.setHeight(targetButtonHeight);
				fanPageBtn.setText(fanPage.name);
				((LinearLayout) postTargetContainer.findViewById(R.id.post_target_chooser_targets_container)).addView(fanPageBtn);
				((LinearLayout) postTargetContainer.findViewById(R.id.post_target_chooser_targets_container)).addView(
						inflater.inflate(R.layout.settings_divider, null),
						new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, 1));

				RadioButton fanPageRadioBtn = (RadioButton) inflater.inflate(R.layout.social_settings_screen_fb_fan_page_radiogroup_item, null);
				fanPageRadioBtn.setHeight(targetButtonHeight);
				((RadioGroup) postTargetContainer.findViewById(R.id.post_target_chooser_radiogroup)).addView(fanPageRadioBtn);

				// The shared id is what lets fanPageClickListener find the radio button from a
				// click on the plain button.
				fanPageRadioBtn.setId(nextCheckId);
				fanPageBtn.setId(nextCheckId);
				nextCheckId++;

				fanPageBtn.setTag(fanPage);
				fanPageRadioBtn.setTag(fanPage);

				fanPageBtn.setOnClickListener(fanPageClickListener);
				fanPageRadioBtn.setOnClickListener(fanPageClickListener);
				
				fanPageBtn.setSelected(fanPage.selected);
				fanPageRadioBtn.setChecked(fanPage.selected);
			}
        }
        
        return pagesLoaded;
	}

	/**
	 * Maps a connected flag onto the toggle's selected state and its check image.
	 */
	private static void setToggleState(boolean isOn, Button buttonController, ImageView checkBox) {
		if (isOn) {
			buttonController.setSelected(true);
			checkBox.setBackgroundResource(R.drawable.check_on);
		} else {
			checkBox.setBackgroundResource(R.drawable.check_off);
			buttonController.setSelected(false);
		}
	}

	/**
	 * These SettingsBaseLayout hooks are empty because every toggle acts as soon as it is clicked,
	 * so nothing is pending to apply or save.
	 */
	@Override
	protected final void applyPendingState() {
	}

	@Override
	protected final boolean hasChanges() {
		return false;
	}

	@Override
	protected final void syncMessagingSetting() {
	}
	
	@Override
	protected final ViewGroup getButtonContainer() {
		return null;
	}
	
	/**
	 * A long click acts exactly like a click and is reported as consumed.
	 */
	@Override
	public boolean onLongClick(View view) {
		handleClick(view);
		return true;
	}

	/**
	 * Callers pass !isSelected(), so the logged value is the state the toggle is moving to.
	 */
	private static void trackToggle(AnalyticsEvent event, boolean isOn) {
		AnalyticsTracker.getInstance().logEvent(event, new EventParam("value", isOn ? "on" : "off"));
	}

	/**
	 * A selected button means the network is connected, so clicking it disconnects; an unselected
	 * one starts the connect flow. Service ids match postSocial: "1" Facebook, "2" Twitter, "6"
	 * VK, "7" Odnoklassniki.
	 */
	private void handleClick(View view) {
		switch (view.getId()) {
			case R.id.social_plugin_settings_facebook_btn:
				trackToggle(AnalyticsEvent.SOCIAL_FB_SWITCH_TOGGLE, !view.isSelected());
				if (view.isSelected()) {
					new DeleteSocialRequest("1");

					UserSession.getInstance().logoutFacebook();
					facebookCheck.setBackgroundResource(R.drawable.check_off);
					facebookBtn.setSelected(false);
					// Dropping the list and the chooser rows lets the next loadFanPages start from
					// empty containers.
					fanPages = null;

					((LinearLayout) postTargetContainer.findViewById(R.id.post_target_chooser_targets_container)).removeAllViews();
					((RadioGroup) postTargetContainer.findViewById(R.id.post_target_chooser_radiogroup)).removeAllViews();
					postTargetContainer.setVisibility(View.GONE);

					fanPagesContainer.setVisibility(View.GONE);
				} else {
					// authCallback hides this dialog whichever way sign-in ends.
					showLoading();

					((RootTabActivity) getContext()).connectFacebook(authCallback);
				}
				break;
	
			case R.id.social_plugin_settings_manage_fan_pages_facebook_btn:
				// Stored pages are enough to rebuild the chooser; fetching them needs the native
				// Facebook app installed and an open active session.
				if (loadFanPages()) {
					hideLoading();
				} else if (CommonUtils.isPackageInstalled("com.facebook.katana")) {
					showLoading();
					
					Session.StatusCallback fanPagesStatusCallback = new Session.StatusCallback() {
						
						@Override
						public void call(Session session, SessionState state, Exception exception) {
							// Events for a missing or closed session are ignored, and the callback
							// stays registered for later events.
							if ((session == null) || (!session.isOpened())) {
								return;
							}
							
							// It removes itself so each event is handled once. The first phase
							// re-adds it at the next step, so the grant of page-management
							// permissions reaches the second phase.
							session.removeCallback(this);
							
							// awaitingPermission switches between two phases. After the publish
							// grant, a token update asks for page-management permissions. The next
							// event checks that every one of them was granted before loading
							// pages.
							if (!awaitingPermission) {
								if (state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
									session.addCallback(this);
									Activity activity = (SocNetwksCompatScreen) context;

									((SocNetwksCompatScreen) context).setAccountsCallback(fanPagesCallback);
									Session.NewPermissionsRequest request = new Session.NewPermissionsRequest(activity, ServerConfig.pageManagementPermissions);
									request.setRequestCode(SocNetwksCompatScreen.FACEBOOK_PERMISSIONS_REQUEST_CODE);
									session.requestNewPublishPermissions(request);
									session.getPermissions();
									awaitingPermission = true;
								} else {
									// Any other state after the publish request counts as a
									// failure, which hides the dialog.
									fanPagesCallback.onFailed();
								}
							} else {
								awaitingPermission = false;
								
								List<String> permissions = session.getPermissions();
								
								boolean apiRequestIsPermited = permissions != null && permissions.containsAll(ServerConfig.pageManagementPermissions);
								
								if (apiRequestIsPermited) {
									// The loader is given fanPagesCallback, whose onLoaded or
									// onFailed hides the dialog.
									AccountsLoader fanPagesLoader = new AccountsLoader(fanPagesCallback);
								} else {
									fanPagesCallback.onFailed();
								}
								
								session.removeCallback(this);
							}
						}
					};
					
					Session session;
					
					if (((session = Session.getActiveSession()) != null) && session.isOpened()) {
						session.addCallback(fanPagesStatusCallback);

						Activity activity = (SocNetwksCompatScreen) context;
						((SocNetwksCompatScreen) context).setAccountsCallback(fanPagesCallback);
						Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(activity, ServerConfig.publishPermissions);
						newPermissionsRequest.setRequestCode(SocNetwksCompatScreen.FACEBOOK_PERMISSIONS_REQUEST_CODE);
						// Publish permissions are requested first; the status callback above
						// continues the flow when the session reports back.
						session.requestNewPublishPermissions(newPermissionsRequest);
					}
				} else {
						Navigation.showToastResource((Activity) view.getContext(), R.string.native_fb_app_required_to_retrieve_fan_pages_mes, Toast.LENGTH_LONG);
				}
				break;
	
			case R.id.social_plugin_settings_twitter_btn:
				trackToggle(AnalyticsEvent.SOCIAL_TW_SWITCH_TOGGLE, !view.isSelected());
				RootTabActivity activity = (RootTabActivity) getContext();

				if (view.isSelected()) {
					new DeleteSocialRequest("2");
					activity.disconnectTwitter();
					twitterCheck.setBackgroundResource(R.drawable.check_off);
					twitterBtn.setSelected(false);
				} else {
					showLoading();
					
					// The UI updates in these callbacks are posted with runOnUiThread; postSocial
					// runs directly because it starts its own thread.
					activity.connectTwitter(new AuthCallback() {

						@Override
						public void onCancel() {
							((Activity) context).runOnUiThread(new SafeRunnable() {
								
								@Override
								public void safeRun() {
									hideLoading();
									Activity activity = (Activity) context;
									Navigation.showToastResource(activity, R.string.twitter_failed_auth_toast_text, Toast.LENGTH_LONG);
								}
							});
						}

						@Override
						public void onAuthorized(String token, String secret) {
							postSocial("2");
							((Activity) context).runOnUiThread(new SafeRunnable() {
								
								@Override
								public void safeRun() {
									hideLoading();
									twitterCheck.setBackgroundResource(R.drawable.check_on);
									twitterBtn.setSelected(true);
								}
							});
						}
					});
				}
				break;
	
			// Google+ uses the activity's progress indicator rather than loadingDialog, logs no
			// analytics event and does not call postSocial.
			case R.id.social_plugin_settings_gplus_btn:
				if (view.isSelected()) {
					UserSession.getInstance();
					UserSession.disconnectGplus();
					gplusCheck.setBackgroundResource(R.drawable.check_off);
					gplusBtn.setSelected(false);
				} else {
					// This local shadows the context field, so the failure branch reaches the
					// field through SocialPluginsSettingsScreen.this.
					final RootTabActivity context = (RootTabActivity) getContext();
					context.showProgress(false);
					
					context.connectGplus(new GPlusAuthListener(context, true) {
						
						@Override
						public void onCancelled() {
							context.hideProgress();
						}
						
						@Override
						public void onConnectionFailed() {
							((Activity) SocialPluginsSettingsScreen.this.context).runOnUiThread(new SafeRunnable() {

								@Override
								public void safeRun() {
									context.hideProgress();
									Navigation.showToastResource((Activity) SocialPluginsSettingsScreen.this.context, R.string.gplus_failed_auth_toast_text, Toast.LENGTH_LONG);
								}});
						}
						
						@Override
						public void onConnected() {
							context.hideProgress();
							gplusCheck.setBackgroundResource(R.drawable.check_on);
							gplusBtn.setSelected(true);
						}
					});
				}
				break;
	
			case R.id.social_plugin_settings_vkontakte_btn:
				trackToggle(AnalyticsEvent.SOCIAL_VK_SWITCH_TOGGLE, !view.isSelected());
				if (view.isSelected()) {
					new DeleteSocialRequest("6");
					UserSession s = UserSession.getInstance();
					// A null token is what the constructor reads as disconnected.
					s.setVkontakteAccessToken(null);
					vkontakteCheck.setBackgroundResource(R.drawable.check_off);
					vkontakteBtn.setSelected(false);
				} else {
					showLoading();
					((RootTabActivity) getContext()).connectVkontakte(vkontakteCallback);
				}
				break;
	
			case R.id.social_plugin_settings_odnoklassniki_btn:
				trackToggle(AnalyticsEvent.SOCIAL_OD_SWITCH_TOGGLE, !view.isSelected());
				if (view.isSelected()) {
					new DeleteSocialRequest("7");
					UserSession.getInstance().logoutOdnoklassniki();
					odnoklassnikiCheck.setBackgroundResource(R.drawable.check_off);
					odnoklassnikiBtn.setSelected(false);
				} else {
					showLoading();
					((RootTabActivity) getContext()).connectOdnoklassniki(odnoklassnikiCallback);
				}
				break;
	
			case 102:
				Bundle argumentsBundle = new Bundle();
				argumentsBundle.putInt("notifications_settings_screen", 2);
				Navigation.openSettings((RootTabActivity) context, argumentsBundle);
				break;
		}
	}

	/**
	 * Links the account just connected to the user's (service ids as DeleteSocialRequest takes
	 * them), with the user's id on that network, read off the network's session.
	 */
	static void postSocial(final String serviceId) {
		// The network lookups run on a SafeThread; the Facebook branch blocks on executeAndWait.
		new SafeThread() {
			@Override
			public void doWork() throws IOException {
				// A one-element array lets the Graph callback hand its result back to this method.
				final String[] account = new String[1];
				if ("1".equals(serviceId)) {
					Request.newMeRequest(Session.getActiveSession(), new Request.GraphUserCallback() {
						@Override
						public void onCompleted(GraphUser user, Response response) {
							// The account id is null when the Graph request returns no user.
							account[0] = user == null ? null : user.getId();
						}
					}).executeAndWait();
				} else if ("2".equals(serviceId)) {
					account[0] = SocialUtils.extractUserId(UserSession.getInstance().getTwitterTokens()[0]);
				} else if ("6".equals(serviceId)) {
					account[0] = String.valueOf(UserSession.getInstance().getVkontakteUserId());
				} else {
					// Every id other than "1", "2" and "6" falls through here; the screen only
					// passes "7".
					account[0] = new ServerResponse(OdnoklassnikiSession.getInstance().request("users.getCurrentUser", "get")).optString("uid");
				}
				new PostMeSocialRequest(serviceId, account[0]);
			}
		}.start();
	}

	/**
	 * Instance flag shared by the fan-page status callbacks: it is set while a page-management
	 * permission request is outstanding.
	 */
	boolean awaitingPermission = false;
	
	private void showLoading() {
		// Each call creates a new dialog and replaces the reference, so hideLoading dismisses only
		// the latest one.
		loadingDialog = (ProgressWorkingDialog) new ProgressWorkingDialog(context).setCancelBehavior(true, false);

		loadingDialog.show();
	}

	public final void hideLoading() {
		// The null check covers callbacks that arrive before any dialog has been shown.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onClick(View view) {
		handleClick(view);
	}
}

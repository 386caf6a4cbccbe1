package com.priberio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.priberio.R;
import com.priberio.app.PriberioFragmentActivity;
import com.priberio.session.UserSession;
import com.priberio.socialnetwork.callbacks.DoneCallback;
import com.priberio.socialnetwork.callbacks.GPlusAuthListener;
import com.priberio.socialnetwork.callbacks.ScreenDismissCallback;
import com.priberio.socialnetwork.core.AccountsCallback;
import com.priberio.socialnetwork.core.PagesListener;
import com.priberio.socialnetwork.odnoklassniki.OdnoklassnikiAuthCallback;
import com.priberio.socialnetwork.odnoklassniki.OdnoklassnikiSession;
import com.priberio.socialnetwork.twitter.AuthCallback;
import com.priberio.socialnetwork.twitter.GetTwitterCredentials;
import com.priberio.socialnetwork.twitter.OnTwitterAuthenticationEndListener;
import com.priberio.socialnetwork.vkontakte.VKontakteLoginActivity;
import com.priberio.socialnetwork.vkontakte.VkontakteAuthCallback;
import com.priberio.socialnetwork.vkontakte.api.VkontakteFriend;
import com.priberio.ui.dialog.ProgressWorkingDialog;
import com.priberio.util2.SocialHelper;

import twitter4j.Twitter;

/**
 * Base of the app's screens: the working dialog, and the social network sign-ins that hand their
 * results back through onActivityResult.
 */
public abstract class SocNetwksCompatScreen extends PriberioFragmentActivity {

	/** Request codes of the VKontakte sign-in screen and of Facebook's permission requests. */
	private static final int VKONTAKTE_REQUEST_CODE = 250;
	public static final int FACEBOOK_PERMISSIONS_REQUEST_CODE = 651;
	/** Request code of a share handed to the Google+ app (SharingController.shareToGooglePlus). */
	public static final int GOOGLE_PLUS_SHARE_REQUEST_CODE = 301;

	private ProgressWorkingDialog progressDialog;
	private DoneCallback doneCallback;
	private GPlusAuthListener gplusAuthListener;
	private VkontakteAuthCallback vkontakteAuthListener;
	private AccountsCallback accountsCallback;

	/** The Twitter client of the last Twitter sign-in. */
	public Twitter twitter;
	/** The Odnoklassniki client; set in the CIS region only, where the network is offered. */
	protected OdnoklassnikiSession odnoklassniki;
	protected PagesListener facebookAuthListener;
	protected OdnoklassnikiAuthCallback odnoklassnikiAuthListener;

	/**
	 * The social network SDKs need Android 2.3 (API 9) or later.
	 */
	public static boolean isSupported(Context context) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	/**
	 * Tells the user that social networks are not available on this device; the callback, when
	 * given, runs after the notice.
	 */
	public static void show(Context context, DoneCallback callback) {
		Toast.makeText(context, R.string.social_networks_not_supported, Toast.LENGTH_LONG).show();
		if (callback != null) {
			callback.onDone();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The session reports to whichever listener the screen holds when the sign-in ends.
		if (SocialHelper.isCisRegion()) {
			// isOdnoklassnikiLoggedIn creates the app's Odnoklassniki session on first use.
			UserSession.getInstance().isOdnoklassnikiLoggedIn();
			odnoklassniki = OdnoklassnikiSession.getInstance();
		}
		if (odnoklassniki != null) {
			odnoklassniki.setAuthCallback(new OdnoklassnikiAuthCallback() {
				@Override
				public void onAuthSucceeded() {
					if (odnoklassnikiAuthListener != null) {
						odnoklassnikiAuthListener.onAuthSucceeded();
					}
				}

				@Override
				public void onAuthFailed() {
					if (odnoklassnikiAuthListener != null) {
						odnoklassnikiAuthListener.onAuthFailed();
					}
				}

				@Override
				public void onAuthCancelled() {
					if (odnoklassnikiAuthListener != null) {
						odnoklassnikiAuthListener.onAuthCancelled();
					}
				}
			});
		}
	}

	public void showProgress(boolean cancelable) {
		if (progressDialog == null) {
			progressDialog = new ProgressWorkingDialog(this);
		}
		progressDialog.setCancelBehavior(cancelable, false);
		progressDialog.show();
	}

	public void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Tells the user that a comment needs some text.
	 */
	public final void showCommentRequired() {
		Navigation.showToastResource(this, R.string.comment_required_toast, Toast.LENGTH_SHORT);
	}

	/**
	 * Runs once, on the next activity result, e.g. after a Google Play services resolution.
	 */
	public final void setDoneCallback(DoneCallback callback) {
		doneCallback = callback;
	}

	/**
	 * Hands the Facebook session's end to the screen's facebookAuthListener: onFinish when it opens,
	 * onStart when the sign-in fails and onLoading when it is closed without an error. The login
	 * button of a screen reports through it too.
	 */
	protected final Session.StatusCallback facebookStatusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if (state.isOpened()) {
				session.removeCallback(this);
				facebookAuthListener.onFinish();
			} else if (state.isClosed()) {
				session.removeCallback(this);
				if (exception != null) {
					facebookAuthListener.onStart();
				} else {
					facebookAuthListener.onLoading();
				}
			}
		}
	};

	/**
	 * Signs in to Facebook; the listener hears of the end through facebookStatusCallback.
	 */
	public final void connectFacebook(final PagesListener listener) {
		facebookAuthListener = listener;
		Session.openActiveSession(this, true, facebookStatusCallback);
	}

	/**
	 * The fan pages callback hears of a refused Facebook permission request.
	 */
	public final void setAccountsCallback(AccountsCallback callback) {
		accountsCallback = callback;
	}

	/**
	 * Signs in to Twitter through its authorization page: the tokens are stored in the session and
	 * the callback gets them; any failure reaches the callback as onCancel. The callback hears on the
	 * UI thread, as the screens' callbacks show dialogs and open screens.
	 */
	public final void connectTwitter(final AuthCallback callback) {
		new GetTwitterCredentials(this, new Handler(), new OnTwitterAuthenticationEndListener() {
			@Override
			public void onCredentialsGotten(String token, String secret) {
				// The session now holds the tokens, so the client is the user's.
				twitter = SocialHelper.getTwitterClient();
				callback.onAuthorized(token, secret);
			}

			@Override
			public void onUnsuccessfullAuthentication() {
				callback.onCancel();
			}
		});
	}

	public final void disconnectTwitter() {
		UserSession.getInstance().setTwitterTokens(new String[] {null, null});
		twitter = null;
	}

	public final void connectGplus(GPlusAuthListener listener) {
		gplusAuthListener = listener;
		if (UserSession.isGplusConnected()) {
			listener.onConnected();
		} else {
			UserSession.connectGplus(this, listener);
		}
	}

	public final void setGPlusAuthListener(GPlusAuthListener listener) {
		gplusAuthListener = listener;
	}

	/**
	 * Lets Google Play services resolve a failed Google+ connection; the screen's listener is put
	 * back when the resolution returns, and the connection is tried again if it succeeded.
	 */
	public final void startGplusResolution() {
		showProgress(false);
		setDoneCallback(new ScreenDismissCallback(gplusAuthListener, this, true));
		UserSession.disconnectGplus();
		UserSession.connectGplus(this, new GPlusAuthListener(this, true) {
		});
	}

	public final void connectVkontakte(VkontakteAuthCallback callback) {
		vkontakteAuthListener = callback;
		Navigation.newActivityBuilder(this, VKontakteLoginActivity.class).setRequestCode(VKONTAKTE_REQUEST_CODE).start();
	}

	public final void connectOdnoklassniki(OdnoklassnikiAuthCallback callback) {
		odnoklassnikiAuthListener = callback;
		if (odnoklassniki == null) {
			callback.onAuthFailed();
			return;
		}
		odnoklassniki.authorize(this, "VALUABLE ACCESS", "PHOTO CONTENT", "SET STATUS");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (doneCallback != null) {
			DoneCallback callback = doneCallback;
			doneCallback = null;
			callback.onDone();
		}
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}
		if (requestCode == GPlusAuthListener.RESOLUTION_REQUEST_CODE && gplusAuthListener != null) {
			if (resultCode == Activity.RESULT_OK) {
				UserSession.connectGplus(this, gplusAuthListener);
			} else {
				gplusAuthListener.onCancelled();
			}
		} else if (requestCode == GOOGLE_PLUS_SHARE_REQUEST_CODE) {
			// Back from the Google+ app: the share's progress ends.
			hideProgress();
		} else if (requestCode == FACEBOOK_PERMISSIONS_REQUEST_CODE && resultCode != Activity.RESULT_OK && accountsCallback != null) {
			accountsCallback.onFailed();
		} else if (requestCode == VKONTAKTE_REQUEST_CODE && vkontakteAuthListener != null) {
			VkontakteAuthCallback callback = vkontakteAuthListener;
			vkontakteAuthListener = null;
			Bundle extras = data != null ? data.getExtras() : null;
			if (extras != null && extras.getBoolean("vkontakte_authentication_succeed_flag")) {
				UserSession.getInstance().setVkontakteUserId(((VkontakteFriend) extras.getSerializable("vkontakte_authenticated_user")).id);
				callback.onAuthSucceeded();
			} else {
				callback.onAuthFailed();
			}
		}
	}

	@Override
	protected void onDestroy() {
		hideProgress();
		super.onDestroy();
	}
}

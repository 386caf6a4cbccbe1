/*
 * Runs a social login in a fixed order: set the loading state, send the network login on a new
 * thread, then switch to the UI thread to handle the result. A successful login is followed by a
 * request for the current user, which decides whether the next screen is the main tabs or friend
 * import. Subclasses supply only the network-specific steps through the abstract hooks.
 */
package com.priberio.ui.login;

import android.widget.Toast;

import com.priberio.network.request.Callback;
import com.priberio.network.request.GetMeRequest;
import com.priberio.network.response.ApiResult;
import com.priberio.network.response.MeResult;
import com.priberio.session.UserSession;
import com.priberio.ui.Navigation;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.SmartActivity;
import com.priberio.ui.fragmenttabs.MainTabActivity;
import com.priberio.ui.openingmove.ImportFriendsScreen;

public abstract class SocialLoginTask {
	public final void login(final AuthCredentials credentials, final SmartActivity activity) {
		// Built before the thread starts so performLogin can hand it to the request; onDone may
		// arrive off the UI thread, hence runOnUiThread.
		final Callback<ApiResult> callback = new Callback<ApiResult>() {
			@Override
			public final void onDone(final ApiResult result) {
				activity.runOnUiThread(new SafeRunnable() {
					
					@Override
					public final void safeRun() {
						// A null result is treated as failed authentication.
						boolean authSuccessful = result == null ? false : result.success;
						
						if (authSuccessful) {
							// Fetch the logged-in user to decide which screen comes next
							new GetMeRequest(new Callback<MeResult>() {

								@Override
								public final void onDone(final MeResult result) {
									// Fails on a null response or a response without a user.
									boolean meSuccessful = result == null || result.getMe() == null ? false : true;
									
									if (meSuccessful) {
										// The session is loaded and the signup tracked before
										// navigating, so the next screen can use the loaded
										// session.
										UserSession.getInstance().loadMe();
										trackSignupEvent();
										activity.hideProgress();
										// Incomplete profiles go to friend import; both paths
										// forward the current intent's extras and finish this
										// activity.
										if (result.isComplete()) {
											Navigation.newActivityBuilder(activity, MainTabActivity.class).setExtras(activity.getIntent().getExtras()).setFinishAfter(true).start();
										} else {
											Navigation.newActivityBuilder(activity, ImportFriendsScreen.class).setExtras(activity.getIntent().getExtras()).setFinishAfter(true).start();
										}
									} else {
										activity.hideProgress();
										Navigation.showToastResource(activity, getFailureMessageRes(), Toast.LENGTH_LONG);
									}
								}
							}, UserSession.getInstance().getPrivateAccessToken());
						} else {
							// Only a failed authentication clears the network session; a failed
							// user request keeps it and just shows the toast.
							clearSession();
							activity.hideProgress();
							Navigation.showToastResource(activity, getFailureMessageRes(), Toast.LENGTH_LONG);
						}
					}
				});
			}
		};
		// Called on the caller's thread before the background work, so any progress UI appears
		// first.
		setLoadingState(activity);
		// Keeps the login request off the calling thread; the result returns through the callback.
		new Thread(new SafeRunnable() {
			@Override
			public final void safeRun() {
				performLogin(callback, credentials);
			}
		}).start();
	}
	
	/**
	 * Logs the network-specific signup event after the user request succeeds.
	 */
	protected abstract void trackSignupEvent();
	/**
	 * Called on the background thread and must pass the callback to the request it creates.
	 */
	protected abstract void performLogin(Callback<ApiResult> callback, AuthCredentials credentials);
	protected abstract void setLoadingState(SmartActivity activity);
	protected abstract void clearSession();
	protected abstract int getFailureMessageRes();
}

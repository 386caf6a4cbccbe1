package com.priberio.socialnetwork.twitter;

import android.app.Activity;
import android.os.Handler;

import com.priberio.session.UserSession;
import com.priberio.socialnetwork.core.PagesListener;
import com.priberio.util2.SocialHelper;

import twitter4j.Twitter;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Signs the older screens in to Twitter: Twitter's authorization page in a TwitterAuthDialog, then
 * the access token, kept in the session as the older screens read it. The listener hears the token
 * and secret, or of an unsuccessful authentication, through the given handler.
 */
public class GetTwitterCredentials {

	private final Activity activity;

	private final Handler handler;

	private final OnTwitterAuthenticationEndListener listener;

	private final Twitter client = SocialHelper.getTwitterClient();

	private RequestToken requestToken;

	public GetTwitterCredentials(Activity activity, Handler handler, OnTwitterAuthenticationEndListener listener) {
		this.activity = activity;
		this.handler = handler;
		this.listener = listener;
		new Thread() {
			@Override
			public void run() {
				try {
					requestToken = client.getOAuthRequestToken("exampleapp-android://twitter");
					GetTwitterCredentials.this.handler.post(new Runnable() {
						@Override
						public void run() {
							showAuthorizationPage();
						}
					});
				} catch (Exception e) {
					end(null);
				}
			}
		}.start();
	}

	private void showAuthorizationPage() {
		String page = client.getConfiguration().getOAuthAuthorizationURL() + "?oauth_token=" + requestToken.getToken();
		new TwitterAuthDialog(activity, page, new LoginCallback() {
			@Override
			public void onVerified(final String oauthVerifier) {
				new Thread() {
					@Override
					public void run() {
						try {
							end(client.getOAuthAccessToken(requestToken, oauthVerifier));
						} catch (Exception e) {
							end(null);
						}
					}
				}.start();
			}

			@Override
			public void onCancel() {
				end(null);
			}
		}, new PagesListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onLoading() {
			}

			@Override
			public void onFinish() {
			}
		}).show();
	}

	/** Keeps the token (null: none was given) and tells the listener. */
	private void end(final AccessToken token) {
		if (token != null) {
			UserSession.getInstance().setTwitterTokens(new String[] { token.getToken(), token.getTokenSecret() });
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (token != null) {
					listener.onCredentialsGotten(token.getToken(), token.getTokenSecret());
				} else {
					listener.onUnsuccessfullAuthentication();
				}
			}
		});
	}
}

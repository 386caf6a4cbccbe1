/*
 * Holds the signed-in user's state as a lazily created singleton. The constructor loads the
 * profile from MeStore, and tokens live in the "user_details" shared preferences; the private,
 * Facebook and Twitter tokens are also cached in fields filled from preferences on first read.
 * Profile getters go through requireLoggedIn, so they throw IllegalStateException until a profile
 * is loaded. isConnected sends each social network to its own check: stored tokens, the active
 * Facebook SDK session, the Odnoklassniki session or the static plus client. clearSession drops
 * the singleton and nulls the fields and several stored keys, so the next getInstance builds a
 * fresh object.
 */
package com.priberio.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.Session;
import com.priberio.R;
import com.priberio.database.MeStore;
import com.priberio.global.GlobalContext;
import com.priberio.log.ErrorLogger;
import com.priberio.media.CacheUtils;
import com.priberio.scheme.PriberioMe;
import com.priberio.socialnetwork.callbacks.GPlusAuthListener;
import com.priberio.socialnetwork.core.fanpages.FanPageStore;
import com.priberio.socialnetwork.odnoklassniki.OdnoklassnikiSession;
import com.priberio.util2.SocialHelper;

/**
 * A session-scoped object for interactions with the application context. This
 * class wraps the application context and the shared preferences manager.
 * 
 * 
 */
public final class UserSession {

	/**
	 * Read only by getFullName, to format the name through a string resource.
	 */
	private final Context context;
	private PriberioMe me;
	private String privateAccessToken;
	private final SharedPreferences prefs;
	private String facebookAccessToken;
	private String twitterToken;
	private String twitterSecret;
	/**
	 * Static, so it is shared by every UserSession and outlives clearSession. Only connectGplus
	 * assigns it and only disconnectGplus nulls it.
	 */
	private static com.google.android.gms.plus.b_2 plusClient = null;

	private static UserSession instance;

	/**
	 * Built on first call and again after clearSession has reset instance. Each new instance
	 * reloads the profile in its constructor.
	 */
	public static UserSession getInstance() {
		if (instance == null) {
			instance = new UserSession();
		}
		return instance;
	}

	private UserSession() {
		this.context = GlobalContext.getInstance();
		this.prefs = GlobalContext.getSharedPreferences("user_details");
		// Loading here lets isLoggedIn reflect a stored profile right after getInstance.
		loadMe();
	}

	/**
	 * MeStore is refreshed before loading. A null result leaves the current me in place, so this
	 * call can log in but never logs out.
	 */
	public void loadMe() {
		MeStore.refresh();
		PriberioMe loadedMe = MeStore.load();
		if (loadedMe != null) {
			me = loadedMe;
		}
	}

	/**
	 * Only a loaded PriberioMe counts as logged in; stored access tokens alone do not.
	 */
	public boolean isLoggedIn() {
		return me != null;
	}

	/**
	 * Read from preferences on every call with no field cache, unlike the private token.
	 */
	public String getPublicAccessToken() {
		return prefs.getString("public_access_token", null);
	}

	public void setPublicAccessToken(String publicAccessToken) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("public_access_token", publicAccessToken);
		editor.apply();
	}

	/**
	 * Guard for every profile getter, because me stays null until loadMe finds a stored profile.
	 */
	private void requireLoggedIn() {
		if (!isLoggedIn()) {
			throw new IllegalStateException(
					"Attempted to retrive logged-in user details while not logged in.");
		}
	}

	public boolean isSuperAdmin() {
		requireLoggedIn();
		return me.isSuperAdmin();
	}

	public String getFirstName() {
		requireLoggedIn();
		return me.getFirstname();
	}

	public boolean hasValidConversationPage() {
		requireLoggedIn();
		return me.hasValidConversationPage();
	}

	public String getLastName() {
		requireLoggedIn();
		return me.getLastname();
	}

	public String getUserPicUrl() {
		requireLoggedIn();
		return me.getUserPicUrl();
	}

	public String getEmailAddress() {
		requireLoggedIn();
		return me.getEmailAddress();
	}

	public String getLocation() {
		requireLoggedIn();
		return me.getLocation();
	}

	public String getBiographyText() {
		requireLoggedIn();
		return me.getBiographyText();
	}

	public long getBirthdayMillis() {
		requireLoggedIn();
		// Returns 0 when no birthday is stored, so callers get 0 rather than an exception for a
		// missing date.
		return me.getBirthday() != null ? me.getBirthday().getTime() : 0;
	}

	public long getViewCount() {
		requireLoggedIn();
		return me.getViewCount();
	}

	public long getLovedCount() {
		requireLoggedIn();
		return me.getLovedCount();
	}

	/**
	 * Sets the field and the preference together, so getPrivateAccessToken does not need to read
	 * preferences again.
	 */
	public void setPrivateAccessToken(final String privateAccessToken) {
		this.privateAccessToken = privateAccessToken;
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString("private_access_token_key", privateAccessToken);
		editor.apply();
	}

	/**
	 * Lazy load. If nothing is stored, the field stays null and preferences are read again on the
	 * next call.
	 */
	public String getPrivateAccessToken() {
		if (privateAccessToken == null) {
			privateAccessToken = prefs.getString(
					"private_access_token_key", null);
		}

		return privateAccessToken;
	}

	/**
	 * The user parameters appended to a URL: the private access token.
	 */
	public String getQueryString() {
		return "access_token=" + Uri.encode(getPrivateAccessToken());
	}

	/**
	 * Stored only in preferences. clearSession does not remove this key.
	 */
	public void setRefreshToken(String refreshToken) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString("refresh_token_key", refreshToken);
		editor.apply();
	}

	public String getRefreshToken() {
		return prefs.getString("refresh_token_key", null);
	}

	public void setAccessTokenExpiryTimestamp(final long accessTokenExpiryStamp) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("access_token_expity_timestamp_key",
				accessTokenExpiryStamp);
		editor.apply();
	}

	/**
	 * Returns 0 when no expiry has been stored.
	 */
	public long getAccessTokenExpiryTimestamp() {
		return prefs.getLong("access_token_expity_timestamp_key", 0L);
	}

	/**
	 * Returns the same value as getUserPicUrl.
	 */
	public String getProfilePicUrl() {
		requireLoggedIn();
		return me.getUserPicUrl();
	}

	public long getId() {
		requireLoggedIn();
		return me.getId();
	}

	public String getUsername() {
		requireLoggedIn();
		return me.getUsername();
	}

	/**
	 * No active session counts as not open.
	 */
	public static boolean isFacebookSessionOpen() {
		Session fbSession = Session.getActiveSession();
		return fbSession == null ? false : fbSession.isOpened();
	}

	/**
	 * A null client counts as not connected. Otherwise the result is whatever the client's e()
	 * returns.
	 */
	public static boolean isGplusConnected() {
		return plusClient != null && plusClient.e();
	}
	
	/**
	 * Each supported network has its own case. A null argument throws NullPointerException at the
	 * switch. The default case throws for any constant not listed.
	 */
	public boolean isConnected(final SocialNetwork socialNetwork) {
		boolean connectionStatus = true;
		switch (socialNetwork) {
			case FACEBOOK:
				connectionStatus = isFacebookSessionOpen();
				break;
			case TWITTER:
				connectionStatus = (getTwitterTokens() != null);
				break;
			case VKONTAKTE:
				connectionStatus = (getVkontakteAccessToken() != null);
				break;
			case ODNOKLASSNIKI:
				connectionStatus = isOdnoklassnikiLoggedIn();
				break;
			case GPLUS:
				connectionStatus = isGplusConnected();
				break;
			default:
				throw new RuntimeException(
						"Unsupported social network entered "
								+ socialNetwork.toString());
		}

		return connectionStatus;
	}

	public boolean isShareButtonEnabled(final SocialNetwork entry) {
		// Defaults to enabled when never set. The key is built from the constant name, for example
		// "share_button_TWITTER".
		return prefs.getBoolean("share_button_" + entry.name(), true);
	}

	public void setShareButtonEnabled(final SocialNetwork entry,
			final boolean enabled) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("share_button_" + entry.name(), enabled);
		editor.apply();
	}

	public String getFacebookAccessToken() {
		if (facebookAccessToken == null) {
			facebookAccessToken = prefs.getString(
					"facebook_access_token", null);
		}

		return facebookAccessToken;
	}

	public PriberioMe getMe() {
		return me;
	}

	public static com.google.android.gms.plus.b_2 getPlusClient() {
		return plusClient;
	}

	/**
	 * Keeps the existing client when its e() is true. Otherwise it calls g() on the old client if
	 * f() is true, builds a new client with the listener as both callback arguments and the two
	 * activity URIs, and calls d() on it when e() is false. Returns the shared static client.
	 */
	public static com.google.android.gms.plus.b_2 connectGplus(
			Context context,
			GPlusAuthListener connectionCallbacks) {

		if(plusClient == null || !plusClient.e()){
			if(plusClient != null && plusClient.f()){
				plusClient.g();
			}
			com.google.android.gms.plus.c builder = new com.google.android.gms.plus.c(
					context, 
					connectionCallbacks, 
					connectionCallbacks);
			builder.a("http://schemas.google.com/AddActivity", "http://schemas.google.com/BuyActivity");

			plusClient = builder.a();
			if(!plusClient.e()){
				plusClient.d();
			}
		}
		
		return plusClient;
	}

	/**
	 * Calls c() when e() is true, then g() when f() or e() is true, and then nulls the client so
	 * the next connectGplus builds a new one. The getInstance result is discarded.
	 */
	public static void disconnectGplus() {
		if(plusClient != null) {
			if (plusClient.e()) {
		        plusClient.c();
		    }
		    if(plusClient.f() || plusClient.e()){
		    	plusClient.g();
		    }
			getInstance();
		    plusClient = null;
		}
	}

	/**
	 * Returns a two-element array only when both values are present, otherwise null. isConnected
	 * treats that null as not connected to Twitter.
	 */
	public String[] getTwitterTokens() {
		// load tokens if we don't have in memory
		if (twitterToken == null || twitterSecret == null) {
			twitterToken = prefs.getString("twitter_token", null);
			twitterSecret = prefs.getString("twitter_secret", null);
		}

		return (twitterToken != null && twitterSecret != null) ? new String[] {
				twitterToken, twitterSecret }
				: null;
	}

	public void setFacebookAccessToken(String token) {
		facebookAccessToken = token;
		prefs.edit().putString("facebook_access_token", token).apply();
	}

	/**
	 * Clears the cached field as well, so getFacebookAccessToken cannot return the old token from
	 * memory.
	 */
	public void clearFacebookToken() {
		facebookAccessToken = null;
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString("facebook_access_token", null);
		editor.apply();
	}

	/**
	 * Needs an array with at least two elements, token first and secret second. A shorter array
	 * throws ArrayIndexOutOfBoundsException before anything is saved.
	 */
	public void setTwitterTokens(String[] tokens) {
		twitterToken = tokens[0];
		twitterSecret = tokens[1];
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString("twitter_token", twitterToken);
		editor.putString("twitter_secret", twitterSecret);
		editor.apply();
	}

	/**
	 * Nulls the static instance first, so later getInstance calls create a new session. Code still
	 * holding this object sees null fields. The refresh token, expiry, Vkontakte token and id, and
	 * share-button flags stay stored.
	 */
	public void clearSession() {
		instance = null;
		me = null;
		privateAccessToken = null;
		facebookAccessToken = null;
		twitterToken = null;
		twitterSecret = null;
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString("public_access_token", null);
		editor.putString("facebook_access_token", null);
		editor.putString("twitter_token", null);
		editor.putString("twitter_secret", null);
		editor.putString("private_access_token_key", null);
		editor.apply();
	}

	/**
	 * Throws when logged out, because both names come from guarded getters. Returns "" only when
	 * both names are empty; if just one is empty, the format is still applied.
	 */
	public String getFullName() {
		final String first = getFirstName(), last = getLastName();
		if (TextUtils.isEmpty(first) && TextUtils.isEmpty(last)) {
			return "";
		}
		return context.getString(R.string.user_fullname_format, first, last);
	}

	/**
	 * Acts only on an open session. It closes the session, clears its token information, sets it
	 * back as the active session and saves null to FanPageStore.
	 */
	public static void logoutFacebook() {
		Session fbSession = Session.getActiveSession();
		if (fbSession != null && fbSession.isOpened()) {
			fbSession.closeAndClearTokenInformation();
			Session.setActiveSession(fbSession);
			FanPageStore.save(null);
		}
	}

	public String getVkontakteAccessToken() {
		return prefs.getString("vkontakte_access_token", null);
	}

	public void setVkontakteAccessToken(final String vkontakteAccessToken) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString("vkontakte_access_token", vkontakteAccessToken);
		editor.apply();
	}

	/**
	 * Outside the region that SocialHelper.isCisRegion checks, this returns false without touching
	 * any session. Inside it, the existing session is reused, or one is created the first time.
	 */
	public boolean isOdnoklassnikiLoggedIn() {
		return SocialHelper.isCisRegion() ? (OdnoklassnikiSession
				.isInitialized() ? OdnoklassnikiSession.getInstance()
				: OdnoklassnikiSession.create(
						"YOUR_OK_APP_ID",
						"YOUR_OK_APP_SECRET",
						"YOUR_OK_PUBLIC_KEY")).isLoggedIn() : false;
	}

	/**
	 * Returns 0 when no id has been stored.
	 */
	public long getVkontakteUserId() {
		return prefs.getLong("vkontakte_user_id", 0);
	}

	/**
	 * A null Long throws NullPointerException when it is unboxed for putLong.
	 */
	public void setVkontakteUserId(final Long userId) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("vkontakte_user_id", userId);
		editor.apply();
	}

	/**
	 * Does nothing when no session exists, and never creates one.
	 */
	public void logoutOdnoklassniki() {
		if (OdnoklassnikiSession.isInitialized()) {
			OdnoklassnikiSession.getInstance().logout();
		}
	}

	/**
	 * Any exception, including a null me, is logged and not thrown.
	 */
	public void clearCachedImages() {
		try {
			// delete cached user pic
			CacheUtils.remove(me.getUserPic());
			// delete cached cover image
			CacheUtils.remove(me.getCoverImageUrl());
		} catch (Exception e1) {
			ErrorLogger
					.logError(
							"SwitchableFeedUser",
							"Error occurred while trying to remove me's header images from cache",
							e1);
		}

	}
}

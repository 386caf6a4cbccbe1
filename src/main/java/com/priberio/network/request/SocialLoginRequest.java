/*
 * Logs a user in through the OAuth plugin endpoint using credentials from one of five social
 * networks. Each public constructor first chains to the private one, which sets the shared client
 * and grant parameters plus a per-network social_id. It then adds account_id and a JSON
 * user_details string built by the matching helper, turns off the dialog and calls execute. The
 * Twitter path does this on a background thread. The reply goes through
 * NetworkUtils.saveAccessToken, and the resulting ApiResult reaches the callback.
 */
package com.priberio.network.request;

import android.text.TextUtils;

import com.facebook.Request;
import com.facebook.Request.GraphUserCallback;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.google.android.gms.plus.a.b.a_2;
import com.google.android.gms.plus.b_2;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.NetworkUtils;
import com.priberio.network.ServerConfig;
import com.priberio.network.response.ApiResult;
import com.priberio.session.UserSession;
import com.priberio.socialnetwork.twitter.SocialUtils;
import com.priberio.socialnetwork.vkontakte.api.VkontakteFriend;
import com.priberio.ui.login.LoginType;
import com.priberio.util2.SocialHelper;
import com.priberio.util2.UrlCallback;

import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.User;

public final class SocialLoginRequest extends NetworkRequest<ApiResult> {

	/**
	 * Set by the UrlCallback instances in facebookUserDetails and read when that method builds its
	 * JSON.
	 */
	String coverUrl;
	String pictureUrl;

	/**
	 * Sets the OAuth parameters shared by every network, and its social_id values match the ids[N]
	 * keys in ImportFriendsFromContactsRequest. It sends nothing itself; the public constructors
	 * call execute.
	 */
	private SocialLoginRequest(Callback<ApiResult> callback, LoginType loginType) {
		super(callback);
		params.put("grant_type", "plugin");
		params.put("client_id", ServerConfig.appId);
		params.put("client_secret", ServerConfig.appSecret);
		params.put("scope",
				"basic advanced master superadmin shared login");

		String socialId;
		switch (loginType) {
		case FACEBOOK_LOGIN:
			socialId = "1";
			break;

		case TWITTER_LOGIN:
			socialId = "2";
			break;

		case VKONTAKTE_LOGIN:
			socialId = "6";
			break;
		case ODNOKLASSNIKI_LOGIN:
			socialId = "7";
			break;
		case GPLUS_LOGIN:
			socialId = "8";
			break;

		default:
			socialId = "you forgot to add social network id into getSocialId() method";
		}

		params.put("social_id", socialId);

	}

	/**
	 * Facebook path: executeAndWait blocks this thread until the Graph me request finishes, so
	 * account_id and user_details are in params before execute runs. If that request throws, the
	 * login is still sent without those details.
	 */
	public SocialLoginRequest(Callback callback) {
		this(callback, LoginType.FACEBOOK_LOGIN);
		try {
			Request.newMeRequest(Session.getActiveSession(),
					new GraphUserCallback() {
						@Override
						public void onCompleted(GraphUser user, Response response) {
							if (user != null && response.getError() == null) {
								String fbUserId = user.getId();
								if (!TextUtils.isEmpty(fbUserId))
									params.put("account_id", fbUserId);
								String json = facebookUserDetails(user);
								if (json != null)
									params.put("user_details", json);
								}
						
						}
					}).executeAndWait();
		} catch (Exception e) {
			// Let the user login without additional details
			new StringBuilder("facebookRequest.newMeRequest failed : ").append(
					e.getMessage());
		}
		showDialog = false;
		execute();
	}

	/**
	 * Twitter path: the user lookup is a network call, so it runs on a new thread and execute is
	 * called from there. The account id comes from the first stored Twitter token; if it is empty
	 * or not numeric, Long.valueOf throws and the catch reports null without sending a request.
	 */
	public SocialLoginRequest(final Callback<ApiResult> callback,final Twitter twitter) {
		this(callback, LoginType.TWITTER_LOGIN);
		new Thread() {
			@Override
			public void run() {
				try {
					String userId = SocialUtils
							.extractUserId(UserSession.getInstance()
									.getTwitterTokens()[0]);
					User user = twitter.showUser(Long.valueOf(userId));
					if (!TextUtils.isEmpty(userId))
						params.put("account_id", userId);
					String json = twitterUserDetails(user);
					if(json != null)
						params.put("user_details", json);
				
					showDialog = false;
					execute();
				} catch (Exception e) {
					ErrorLogger.logError(
							"LoginOrRegisterUserViaFacebookCredentials",
							"Retrieving twitter user details failed : "
									+ e.getMessage());
					// This callback runs on the background thread, not on the caller's thread.
					callback.onDone(null);
				}
			};
		}.start();
	}

	/**
	 * VKontakte path: account_id is left out when the id is 0, and user_details is always sent
	 * because the helper never returns null.
	 */
	public SocialLoginRequest(Callback<ApiResult> callback,
			VkontakteFriend vkontakteFriend) {
		this(callback, LoginType.VKONTAKTE_LOGIN);
		if (vkontakteFriend.id != 0)
			params.put("account_id",
					String.valueOf(vkontakteFriend.id));
		String json = vkontakteUserDetails(vkontakteFriend);
		params.put("user_details", json);
		showDialog = false;
		execute();
	}

	/**
	 * Odnoklassniki path: account_id comes from the uid field, and the details come from the same
	 * profile object.
	 */
	public SocialLoginRequest(Callback<ApiResult> callback,
			JsonObjectWrapper jsonObject) {
		this(callback, LoginType.ODNOKLASSNIKI_LOGIN);
		params.put("account_id", jsonObject.optString("uid"));
		String json = odnoklassnikiUserDetails(jsonObject);
		params.put("user_details", json);
		showDialog = false;
		execute();
	}

	/**
	 * Google+ path: account_id and the details come from the plus client, and user_details is
	 * skipped if the helper returned null.
	 */
	public SocialLoginRequest(Callback<ApiResult> callback,
			com.google.android.gms.plus.b_2 plusClient) {
		this(callback, LoginType.GPLUS_LOGIN);
		params.put("account_id", plusClient.b().s());
		String json = googlePlusUserDetails(plusClient);
		if(json != null)
		params.put("user_details", json);
		showDialog = false;
		execute();
	}

	@Override
	protected String getUrl() {
		return ServerConfig.oauthUrl + "plugin";
	}

	/**
	 * The reply is handed to NetworkUtils.saveAccessToken, and the ApiResult it returns is what
	 * the callback gets.
	 */
	@Override
	protected ApiResult parseResponse(JsonObjectWrapper json) {
		return NetworkUtils.saveAccessToken(json);
	}

	@Override
	protected HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	/**
	 * Reads email, bio and gender from the raw Graph JSON, mapping male to "0" and female to "1"
	 * and dropping any other gender. A key is added only when its value is non-null. On an
	 * exception the error is logged and the method returns whatever JSON was already built, or
	 * null if none was.
	 */
	private String facebookUserDetails(GraphUser user) {
		JSONObject json = null;
		try {
			JSONObject result = user.getInnerJSONObject();
			String email = result.optString("email");
			String bio = result.optString("bio");
			String genderString = result.optString("gender");
			String gender = null;

			if (genderString != null) {

				if (genderString.equals("male")) {
					gender = "0";
				} else if (genderString.equals("female")) {
					gender = "1";
				}
			}

			String firstName = user.getFirstName();
			String lastName = user.getLastName();
			String birthdate = user.getBirthday();
			// pictureUrl and coverUrl are added below only if these callbacks have already set
			// them when the JSON is built.
			SocialHelper.fetchFacebookPicture(new UrlCallback() {
				@Override
				public void onUrlReceived(String pictureUrl) {
					SocialLoginRequest.this.pictureUrl = pictureUrl;
				}
			});
			SocialHelper.fetchFacebookCover(new UrlCallback() {
				@Override
				public void onUrlReceived(String coverUrl) {
					SocialLoginRequest.this.coverUrl = coverUrl;
				}
			});

			json = new JSONObject();
			if (email != null)
				json.put("email_address", email);
			if (firstName != null)
				json.put("first_name", firstName);
			if (lastName != null)
				json.put("last_name", lastName);
			if (gender != null)
				json.put("gender", gender);
			if (bio != null)
				json.put("bio", bio);
			if (birthdate != null)
				json.put("birth_date", birthdate);
			if (pictureUrl != null)
				json.put("picture", pictureUrl);
			if (coverUrl != null)
				json.put("cover", coverUrl);

		} catch (Exception e) {
			ErrorLogger.logError(
					"LoginOrRegisterUserViaFacebookCredentials",
					"Retrieving Facebook user details failed : "
							+ e.getMessage());
		}
		return json != null ? json.toString() : null;
	}

	/**
	 * The full display name goes into first_name, and the profile and background image URLs become
	 * picture and cover. Failures are logged, and the method returns null or the part already
	 * built.
	 */
	private static String twitterUserDetails(User user) {
		JSONObject json = null;
		try {
			String name = user.getName();
			String bio = user.getDescription();
			String profileImageUrl = user.getProfileImageURL().toString();
			String coverUrl = user.getProfileBackgroundImageUrl();

			json = new JSONObject();
			if (name != null)
				json.put("first_name", name);
			if (bio != null)
				json.put("bio", bio);
			if (profileImageUrl != null)
				json.put("picture", profileImageUrl);
			if (coverUrl != null)
				json.put("cover", coverUrl);
		} catch (Exception e) {
			ErrorLogger.logError(
					"LoginOrRegisterUserViaFacebookCredentials",
					"Retrieving Twitter user details failed : "
							+ e.getMessage());
		}
		return json != null ? json.toString() : null;
	}

	/**
	 * Each chained value is read only when the object holding it is non-null. The values become
	 * first_name, last_name, bio, picture and email_address, and failures are logged as in the
	 * other helpers.
	 */
	private static String googlePlusUserDetails(b_2 plusClient) {
		JSONObject json = null;
		try {
			a_2 person = plusClient.b();
			String firstName = person.x() != null ? person.x()
					.i() : null;
			String lastName = person.x() != null ? person
					.x().g() : null;
			String bio = person.g() != null ? person
					.g().toString() : null;
			String avatarUrl = person.t() != null ? person.t()
					.g() : null;
			String email= plusClient.a();
					json = new JSONObject();
			if (firstName != null)
				json.put("first_name", firstName);
			if (lastName != null)
				json.put("last_name", lastName);
			if (bio != null)
				json.put("bio", bio);
			if (avatarUrl != null)
				json.put("picture", avatarUrl);
			if (email != null)
				json.put("email_address", email);

		} catch (Exception e) {
			ErrorLogger.logError(
					"LoginOrRegisterUserViaFacebookCredentials",
					"Retrieving Google plus user details failed : "
							+ e.getMessage());
		}
		return json != null ? json.toString() : null;
	}

	/**
	 * VKontakte gender codes map 2 to "0", 1 to "1" and any other code to "0", and a null gender
	 * leaves the key out. Errors are ignored and the JSON built so far is returned, so the result
	 * is never null.
	 */
	private static String vkontakteUserDetails(
			VkontakteFriend vkontakteFriend) {
		JSONObject json = new JSONObject();
		try {
			String gender = null;

			if (vkontakteFriend.gender != null) {

				if (vkontakteFriend.gender.intValue() == 2) {
					gender = "0";
				} else if (vkontakteFriend.gender.intValue() == 1) {
					gender = "1";
				} else {
					gender = "0";
				}
			}
			if (vkontakteFriend.firstName != null)
				json.put("first_name", vkontakteFriend.firstName);
			if (vkontakteFriend.lastName != null)
				json.put("last_name", vkontakteFriend.lastName);
			if (gender != null)
				json.put("gender", gender);
			if (vkontakteFriend.bio != null)
				json.put("bio", vkontakteFriend.bio);
			if (vkontakteFriend.birthDate != null)
				json.put("birth_date", vkontakteFriend.birthDate);
			if (vkontakteFriend.picture != null)
				json.put("picture", vkontakteFriend.picture);
		} catch (Exception e) {
		}
		return json.toString();
	}

	/**
	 * Unlike the other helpers, this one puts the name, birthday and both pictures without a null
	 * check. Gender is added only for male ("0") or female ("1"), so any other value is left out.
	 */
	private static String odnoklassnikiUserDetails(
			JsonObjectWrapper jsonObject) {
		JSONObject json = new JSONObject();
		try {
			String gender = null;
			json.put("first_name", jsonObject.optString("first_name"));
			json.put("last_name", jsonObject.optString("last_name"));
			String genderStr = jsonObject.optString("gender");

			if (genderStr.equals("male")) {
				gender = "0";
			} else if (genderStr.equals("female")) {
				gender = "1";
			}
			if (gender != null)
				json.put("gender", gender);
			json.put("birth_date", jsonObject.optString("birthday"));
			json.put("picture", jsonObject.optString("pic_1"));
			json.put("cover", jsonObject.optString("pic_2"));

		} catch (Exception e) {
		}
		return json.toString();
	}

	/**
	 * Every social login is sent with the auth flag set.
	 */
	@Override
	protected boolean needsAuth() {
		return true;
	}

}

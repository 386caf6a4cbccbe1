package com.priberio.notificationsmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.priberio.global.GlobalContext;
import com.priberio.network.ServerConfig;
import com.priberio.network.request.Callback;
import com.priberio.network.request.DeleteDeviceTokenRequest;
import com.priberio.network.request.RegisterDeviceTokenRequest;
import com.priberio.network.response.ApiResult;
import com.priberio.session.UserSession;
import com.priberio.ui.fragmenttabs.roottabactivity.NewsRootTabActivity;
import com.priberio.util2.CommonUtils;

import java.io.IOException;

/**
 * PushRegistrar.java
 * This class performs the registration with Google Cloud Messaging for push
 * notification events and uploads the registration id to the server.
 */
public final class PushRegistrar {
	
	/**
	 * Created lazily. getInstance is not synchronized.
	 */
	private static PushRegistrar instance = null;
	private final SharedPreferences prefs;
	private boolean registrationStored;
	final GoogleCloudMessaging gcmInstance = GoogleCloudMessaging.getInstance(GlobalContext.getInstance());
	
	private NewsRootTabActivity newsActivity;
	public static PushRegistrar getInstance() {
		if (instance == null) {
			instance = new PushRegistrar();
		}
		return instance;
	}

	private PushRegistrar() {
		prefs = GlobalContext.getSharedPreferences("gcm_prefs");
	}
	/**
	 * @return the newsActivity
	 */
	public final NewsRootTabActivity getNewsActivity() {
		return newsActivity;
	}


	/**
	 * @param newsActivity the newsActivity to set
	 */
	public final void setNewsActivity(NewsRootTabActivity newsActivity) {
		this.newsActivity = newsActivity;
	}


	/**
	 * Try to register if we have currently no registration id and push enabled
	 */
	public final void registerIfNeeded(Context context) {

		final boolean isPushEnabled = isPushEnabled();
		if (isPushEnabled) {
			int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(GlobalContext.getInstance());
			// When an id is already stored, it is uploaded again only while the server has not
			// confirmed the last upload.
			if (status == ConnectionResult.SUCCESS) {
				// Check if registration id is available, if not we try to register
				// The registration id should be sent to the server in order to receive push notifications
				String registrationId = getRegistrationId(context);
				if( TextUtils.isEmpty(registrationId) ){
					// register blocks on network I/O, so it runs on a background thread.
					final AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
						@Override
						protected Object doInBackground(Object... params) {
							
							try {
								String registrationId = gcmInstance.register(ServerConfig.GCM_PROJECT_NUMBER);
								// The id is uploaded before it is saved. An IOException from
								// register skips both steps, so the next call tries again.
								uploadRegistrationId(registrationId);
								saveRegistrationId(registrationId);
							} catch (IOException e) {
								
							}
							return null;
						}
					};
					task.execute(null, null, null);
				}else{
					// verify that registration id was saved on the servers 
					if( !prefs.getBoolean("was_latest_gcm_reg_id_stored_on_priberio_servers", false))
						uploadRegistrationId(registrationId);
				}
			}
		}
	}

	/**
	 * Records whether the server accepted the latest id. registerIfNeeded re-uploads the id while
	 * this flag is false.
	 */
	public final void storeRegistrationFlag(boolean isRegOnPriberio){
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putBoolean("was_latest_gcm_reg_id_stored_on_priberio_servers", isRegOnPriberio);
		prefsEditor.apply();
	}
	
	public final void setRegistrationStored(boolean registrationStored) {
		this.registrationStored = registrationStored;
	}

	/**
	 * Unregister current gcm registration id from the server (user logout)
	 */
	public final void unregister() {
		// The server flag is cleared even when no id is stored.
		storeRegistrationFlag(false);
		String registrationId = getRegistrationId(GlobalContext.getInstance());
		if (!TextUtils.isEmpty(registrationId)) {
			String privateAccessToken = UserSession.getInstance().getPrivateAccessToken();
			new DeleteDeviceTokenRequest(registrationId, privateAccessToken);
			// An empty stored id makes the next registerIfNeeded request a new id.
			saveRegistrationId("");
		}
	}

	public final void disablePush() {
		setPushEnabled(false);
	}
	
	public final void enablePush() {
		setPushEnabled(true);
	}
	
	public final boolean isPushEnabled() {
		// Push counts as enabled until it is explicitly disabled.
		return prefs.getBoolean("is_push_enabled", true);
	}
	
	private void setPushEnabled(boolean isPushEnabled) {
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putBoolean("is_push_enabled", isPushEnabled);
		prefsEditor.apply();
	}

	/**
	 * Gets the current registration id for application. 
	 * If result is empty, the registration has failed
	 *
	 * @param context application's context.
	 * @return registration id, or empty string if the registration is not
	 *         complete.
	 */
	private String getRegistrationId(Context context) {
		String registrationId = prefs.getString("gcm_registration_id", "");
		// If there is no registration id in the shared preferences we assume that the registration has not completed successfully so we return an empty string
		if (TextUtils.isEmpty(registrationId)) {
			return "";
		}
		// If the app version changed, the stored id is deleted on the server and not used
		int registeredVersion = prefs.getInt("app_version", Integer.MIN_VALUE);
		int currentVersion = CommonUtils.getVersionCode(context);
		if (registeredVersion != currentVersion) {
			// The stored id is not cleared here, so every call before a new id is saved sends this
			// delete request again.
			new DeleteDeviceTokenRequest(registrationId, UserSession.getInstance().getPrivateAccessToken());
			return "";
		}
		return registrationId;
	}

	/**
	 * Saves the registration id together with the current app version
	 */
	private void saveRegistrationId(String registrationId) {
		final int appVersion = CommonUtils.getVersionCode(GlobalContext.getInstance());
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putString("gcm_registration_id", registrationId);
		// The version is stored with the id so that getRegistrationId can reject ids saved by
		// other app builds.
		prefsEditor.putInt("app_version", appVersion);
		prefsEditor.apply();
	}

	/**
	 * Upload registration id to the server (register this unique device)
	 */
	private void uploadRegistrationId(String registrationId) {
		
		new RegisterDeviceTokenRequest(new Callback<ApiResult>() {
			
			@Override
			public void onDone(ApiResult response) {
				// A null response counts as failure, which leaves the id to be re-uploaded later.
				boolean success = (response != null && response.success);
				storeRegistrationFlag(success);
			}
		}, registrationId);
	}	
	
}

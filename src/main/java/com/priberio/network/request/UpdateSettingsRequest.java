/*
 * Saves settings fields with a PUT to me/settings. When the server accepts them, it starts a
 * GetMeSettingsRequest and passes the reloaded settings to the listener. It returns a successful
 * SettingsResponse right away, without waiting for that reload.
 */
package com.priberio.network.request;

import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.ui.settings.SettingsLoadedListener;

// update user's settings
public final class UpdateSettingsRequest extends NetworkRequest {

	SettingsLoadedListener settingsListener;
	/**
	 * Convenience form with no callback and no listener.
	 */
	public UpdateSettingsRequest(String[] fieldNames, String[] fieldVals) {
		this(null, fieldNames, fieldVals, null);
	}
	
	public UpdateSettingsRequest(Callback<SettingsResponse> callback, String[] fieldNames, String[] fieldVals, SettingsLoadedListener listener) {
		super(callback);
		settingsListener = listener;
		
		// fieldNames and fieldVals are parallel arrays: each name becomes a "fields[name]" key,
		// e.g. {"push"} and {"1"} send fields[push]=1. fieldVals must be at least as long as
		// fieldNames, and a null fieldNames sends no fields.
		if (fieldNames != null) {
			for(int i=0; i < fieldNames.length; ++i) {
				params.add("fields["+ fieldNames[i] +"]", fieldVals[i]);
			}
		}
		execute();
	}
	
	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "me/settings";
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.PUT;
	}

	@Override
	public final ParsedResponse parseResponse(JsonObjectWrapper json) {
		if (json == null) {
			return null;
		}
		try{
			String info;
			JsonObjectWrapper payload;
			if (json.getBoolean("success") == true) {
				
				// reload the settings and hand them to the listener
				final Callback cb = new Callback() {
					@Override
					public void onDone(ParsedResponse response) {
						// The listener is called only when one was given and the reload produced a
						// result.
						MeSettingsResult res = (MeSettingsResult)response;
						if (settingsListener != null && res != null) {
							settingsListener.onSettingsLoaded(res.settings);
						}
					}
				};
				new GetMeSettingsRequest(cb, false);
				return new SettingsResponse();
			}
			
			payload = json.getObject("payload");
			info = payload.optString("userInfo");
			return new SettingsResponse(info);
		} catch(Exception e) {
			ErrorLogger.logError("PutMeSettingsRequest", "PriberioSettings parsing failed: " + e.getMessage(), e);
		}
		return null;
	}
}

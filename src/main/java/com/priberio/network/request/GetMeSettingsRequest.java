/*
 * Fetches the user's settings from me/settings; the constructor starts the call with useCache
 * chosen by the caller. On success true, a PriberioSettings is built from the payload, and two
 * lists for push and social notification parameter sets are passed in with it. The settings and
 * both lists are then saved through their sync classes and wrapped in a MeSettingsResult that
 * keeps a reference back to this request. Success false, a null response or any exception yields
 * null, and the exception is logged.
 */
package com.priberio.network.request;

import com.priberio.sync.SettingsParamSetSync;
import com.priberio.sync.SettingsSync;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.scheme.PriberioSettings;
import com.priberio.scheme.PriberioSettingsParamSet;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public final class GetMeSettingsRequest extends NetworkRequest {
    public GetMeSettingsRequest(Callback<MeSettingsResult> callback, boolean useCache) {
        super(callback);
        this.useCache = useCache;
        execute();
    }

    @Override
    public final String getUrl() {
        return ServerConfig.apiBaseUrl + "me/settings";
    }

    private MeSettingsResult parse(JsonObjectWrapper response) {
        MeSettingsResult settingsResult = null;
        if (response != null) {
            try {
                // Both lists start empty and are handed to the PriberioSettings constructor. They are
                // inserted as they stand after it returns, so they must exist before it runs.
                List<PriberioSettingsParamSet> pushNotifications = new ArrayList<PriberioSettingsParamSet>();
                List<PriberioSettingsParamSet> socialNotifications = new ArrayList<PriberioSettingsParamSet>();
                if (response.optBoolean("success")) {
                    JsonObjectWrapper payload = response.getObject("payload");
                    PriberioSettings settings = new PriberioSettings(payload, pushNotifications, socialNotifications);
                    // The settings are saved before the parameter sets, and each kind uses its own
                    // sync object.
                    new SettingsSync().insertOne(settings, "adding settings from network");
                    SettingsParamSetSync settingsParamSetSync = new SettingsParamSetSync();
                    settingsParamSetSync.insertAll(pushNotifications, "adding push notifications from network");
                    settingsParamSetSync.insertAll(socialNotifications, "adding social params from network");
                    // The result holds this request as well as the settings.
                    settingsResult = new MeSettingsResult(this, settings);
                } else {
                    // This is also the value when success is false, so the callback then gets
                    // null.
                    settingsResult = null;
                }
            } catch (Exception e) {
                ErrorLogger.logError("GetMeSettingsRequest", "Error ocuurs while parsing PriberioSettings with message " + e.getMessage(), e);
            }
        }
        return settingsResult;
    }

    @Override
    protected final HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public final ParsedResponse parseResponse(JsonObjectWrapper response) {
        return parse(response);
    }
}

/*
 * Holds the settings parsed by GetMeSettingsRequest together with the request that produced them;
 * success starts as true.
 */
package com.priberio.network.request;

import com.priberio.scheme.PriberioSettings;

final public class MeSettingsResult extends ParsedResponse {
    final GetMeSettingsRequest request;
    public PriberioSettings settings;
    public boolean success = true;

    public MeSettingsResult(GetMeSettingsRequest request, PriberioSettings settings) {
        this.request = request;
        this.settings = settings;
    }
}

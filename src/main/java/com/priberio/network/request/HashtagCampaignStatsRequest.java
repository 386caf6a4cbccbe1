/*
 * Loads view, show-to, share and link-click counts for one hashtag campaign from campaign/{id} and
 * returns them as CampaignStats. If the reply or its payload object is absent, the failure is
 * logged and null is returned.
 */
package com.priberio.network.request;

import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.response.CampaignStats;

public final class HashtagCampaignStatsRequest extends NetworkRequest<CampaignStats> {

    private final long campaignId;

    @Override
    public final ParsedResponse parseResponse(JsonObjectWrapper json) {
        return parseCampaignStats(json);
    }

    public HashtagCampaignStatsRequest(Callback<CampaignStats> callback, long campaignId) {
        super(callback);
        this.campaignId = campaignId;
        execute();
    }

    @Override
    public final String getUrl() {
        // For example, campaign 7 gives the path apiBaseUrl + campaign/7.
        return ServerConfig.apiBaseUrl + "campaign/" + this.campaignId;
    }

    private static CampaignStats parseCampaignStats(JsonObjectWrapper response) {
        if (response != null) {
            try {
                JsonObjectWrapper stats = response.getObject("payload");
                // optLong tolerates counters that are absent, so only a missing payload aborts.
                // The argument order must match the CampaignStats constructor.
                return new CampaignStats(stats.optLong("num_views"), stats.optLong("num_showto"), stats.optLong("num_share_fb"), stats.optLong("num_share_tw"), stats.optLong("num_share_th"), stats.optLong("num_clicks_fb_link"), stats.optLong("num_clicks_tw_link"), stats.optLong("num_clicks_web_link"));
            } catch (Exception ex) {
                ErrorLogger.logError("GetHashtagCampaignStatsRequest", "Hashtag Campaign statistics parsing failed with error : " + ex.getMessage());
            }
        }
        return null;
    }

    @Override
    protected final HttpMethod getMethod() {
        return HttpMethod.GET;
    }
}

/*
 * Fetches the current user's counters from me/counters and applies them through CountersParser to
 * the two tab timestamp providers. The request time is captured at construction, before sending.
 * It is passed both to the parser and into the CountersResult.
 */
package com.priberio.network.request;

import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.parser.CountersParser;
import com.priberio.ui.fragmenttabs.TimestampProvider;

public final class MeCountersRequest extends NetworkRequest<CountersResult> {
    long requestTime;

    private TimestampProvider firstTab;

    private TimestampProvider secondTab;

    @Override
    public final ParsedResponse parseResponse(JsonObjectWrapper json) {
        return parseCounters(json);
    }

    public MeCountersRequest(Callback<CountersResult> callback, TimestampProvider firstTab, TimestampProvider secondTab) {
        super(callback);
        this.params.put("nav_only", "false");
        this.useCache = true;
        this.firstTab = firstTab;
        this.secondTab = secondTab;
        // Captured before execute(), so it marks when the request was sent rather than when the
        // reply was parsed.
        this.requestTime = System.currentTimeMillis();
        execute();
    }

    @Override
    public final String getUrl() {
        return ServerConfig.apiBaseUrl + "me/counters";
    }

    private CountersResult parseCounters(JsonObjectWrapper json) {
        if (json != null) {
            try {
                // Counters are applied only on success. A false flag still returns a result with
                // success false. Null is returned only for a null or unparsable reply.
                if (json.getBoolean("success")) {
                    CountersParser.updateCounters(json.getObject("payload"), this.requestTime, this.firstTab, this.secondTab);
                    return new CountersResult(true, this.requestTime);
                }
                return new CountersResult(false, this.requestTime);
            } catch (Exception ex) {
                ErrorLogger.logError("GetMeCountersRequest", "Counters parsing failed: " + ex.getMessage());
            }
        }
        return null;
    }

    @Override
    protected final HttpMethod getMethod() {
        return HttpMethod.GET;
    }
}

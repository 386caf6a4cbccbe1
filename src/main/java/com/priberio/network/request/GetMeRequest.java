/*
 * Fetches the signed-in user's profile from the me endpoint with the given access token; the
 * constructor starts the call with no dialog. Parsing builds a PriberioMe from the payload, stores
 * it through MeSync and then has UserSession reload it. The result is a MeResult holding the user
 * and whether it follows any channel or user. A reply with success false is turned into an
 * exception, so it takes the same logging path as a parse error, and both return null.
 */
package com.priberio.network.request;

import com.priberio.sync.MeSync;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.response.MeResult;
import com.priberio.scheme.PriberioMe;
import com.priberio.session.UserSession;

@SuppressWarnings("rawtypes")
public final class GetMeRequest extends NetworkRequest {
    public GetMeRequest(Callback<MeResult> callback, String accessToken) {
        // Defaults useCache to false.
        this(callback, accessToken, false);
    }

    public GetMeRequest(Callback<MeResult> callback, String accessToken, boolean useCache) {
        super(callback);
        params.put("access_token", accessToken);
        this.showDialog = false;
        this.useCache = useCache;
        execute();
    }

    @Override
    public final String getUrl() {
        return ServerConfig.apiBaseUrl + "me";
    }

    private static MeResult parse(JsonObjectWrapper response) {
        if (response != null) {
            try {
                JsonObjectWrapper payload = response.getObject("payload");
                if (!response.getBoolean("success")) {
                    // payload is read before this check, so a reply with no payload fails there
                    // first, with its own message.
                    throw new Exception(" success:false ");
                }
                PriberioMe newMe = new PriberioMe(payload);
                new MeSync().insertOne(newMe, "adding me from network");
                // Placed after insertOne, so the session reload follows the store of the new user.
                UserSession.getInstance().loadMe();
                boolean followingAnyChannelOrUser = newMe.isFollowingAnyChannelOrUser();
                return new MeResult(newMe, followingAnyChannelOrUser);
            } catch (Exception e) {
                ErrorLogger.logError("GetMeRequest", "PriberioMe parsing failed: " + e.getMessage(), e);
            }
        }
        return null;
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

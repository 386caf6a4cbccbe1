/*
 * Exchanges an Instagram authorization code for an access token by posting an OAuth
 * authorization_code grant straight to Instagram. Returns the token in a NameResult, or null if
 * the reply lacks access_token.
 */
package com.priberio.network.request;

import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.response.NameResult;

public final class InstagramAuthRequest extends NetworkRequest<NameResult> {
    @Override
    public final ParsedResponse parseResponse(JsonObjectWrapper json) {
        return parseAccessToken(json);
    }

    public InstagramAuthRequest(Callback<NameResult> callback, String instgramCode) {
        super(callback);
        // No progress dialog is shown for this exchange.
        this.showDialog = false;
        this.params.put("client_id", "YOUR_INSTAGRAM_CLIENT_ID");
        this.params.put("client_secret", "YOUR_INSTAGRAM_CLIENT_SECRET");
        this.params.put("grant_type", "authorization_code");
        // Under OAuth, the redirect URI sent here must match the one used when the code was
        // obtained.
        this.params.put("redirect_uri", "priberio://ig");
        this.params.put("code", instgramCode);
        execute();
    }

    @Override
    public final String getUrl() {
        return "https://api.instagram.com/oauth/access_token";
    }

    private static NameResult parseAccessToken(JsonObjectWrapper json) {
        if (json != null) {
            try {
                return new NameResult(json.getString("access_token"));
            } catch (Exception e) {
            }
        }
        return null;
    }

    @Override
    protected final HttpMethod getMethod() {
        return HttpMethod.POST;
    }
}

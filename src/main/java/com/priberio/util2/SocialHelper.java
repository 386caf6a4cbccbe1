/*
 * Provides helpers for social networks. It builds a twitter4j client from either the app-level
 * OAuth keys or the user's stored tokens. It fetches the user's Facebook profile picture and cover
 * URLs through blocking Graph requests that hand results to a UrlCallback. It also decides whether
 * the application or system locale points to the region listed in CIS_COUNTRY_CODES.
 */
package com.priberio.util2;

import android.content.res.Resources;
import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.priberio.global.GlobalContext;
import com.priberio.localization2.LocaleManager;
import com.priberio.network.ServerConfig;
import com.priberio.session.UserSession;

import org.json.JSONObject;

import java.util.Locale;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

public final class SocialHelper {

    /**
     * ISO 3166 alpha-3 country codes, compared in isCisRegion against getISO3Country of both the
     * application locale and the system locale.
     */
    private static final String[] CIS_COUNTRY_CODES = {"RUS", "UKR", "KAZ", "BLR", "AZE", "UZB", 
            "LTU", "TKM", "TMN", "LVA", "EST", "GEO", "ARM", "TJK", "KGZ", "MDA"};

    /**
     * Create a new twitter client instance.
     */
    public static Twitter getTwitterClient() {
        Twitter twitter;
        String[] twitterToken = UserSession.getInstance().getTwitterTokens();
        // Each call builds a new client. With no stored tokens, only the consumer key and secret
        // are set, which gives application-level OAuth.
        if (twitterToken == null) {
            // get application oauth
            twitter = new TwitterFactory(ServerConfig.twitterConfiguration().build()).getInstance();
            twitter.setOAuthConsumer(ServerConfig.oauthKey, ServerConfig.oauthSecret);
        } else {
            // get user oauth
            ConfigurationBuilder builder = ServerConfig.twitterConfiguration();
            builder.setUseSSL(true);
            // Stored tokens are read by position: index 0 is the access token and index 1 is its
            // secret.
            builder.setOAuthConsumerKey(ServerConfig.oauthKey).setOAuthConsumerSecret(ServerConfig.oauthSecret)
                    .setOAuthAccessToken(twitterToken[0]).setOAuthAccessTokenSecret(twitterToken[1]);
            twitter = new TwitterFactory(builder.build()).getInstance();
        }
        return twitter;
    }

    /**
     * Fetch preferred Facebook profile picture.
     */
    public static void fetchFacebookPicture(UrlCallback listener) {
        final UrlCallback callback = listener;
        Session session = Session.getActiveSession();
        // Without an open active session, nothing is requested and the callback is never called.
        if (session != null && session.isOpened()) {
            try {
                Bundle params = new Bundle();
                params.putString("width", "720");
                params.putString("height", "1200");
                // With redirect set to false, the Graph endpoint returns JSON whose data object
                // holds url and is_silhouette, instead of redirecting to the image itself.
                params.putString("redirect", "false");
                Request request = new Request(session, "me/picture", params, //
                        HttpMethod.GET, new Request.Callback() {
                            @Override
                            public void onCompleted(Response response) {
                                if (response != null && response.getError() == null) {
                                    GraphObject graphObject = response.getGraphObject();
                                    JSONObject jsonObject = graphObject.getInnerJSONObject();
                                    try {
                                        jsonObject = jsonObject.getJSONObject("data");
                                        // A silhouette marks the default placeholder picture, so
                                        // only the URL of a real photo reaches the callback.
                                        if (!jsonObject.optBoolean("is_silhouette")) {
                                            callback.onUrlReceived(jsonObject.optString("url"));
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        });
                // executeAndWait sends the request synchronously, so this method blocks, and any
                // callback call happens before it returns.
                request.executeAndWait();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fetch Facebook cover image.
     */
    public static void fetchFacebookCover(UrlCallback listener) {
        final UrlCallback callback = listener;
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {
            try {
                Bundle params = new Bundle();
                params.putString("fields", "cover");
                Request request = new Request(session, "me", params, //
                        HttpMethod.GET, new Request.Callback() {
                            @Override
                            public void onCompleted(Response response) {
                                if (response != null && response.getError() == null) {
                                    GraphObject graphObject = response.getGraphObject();
                                    JSONObject jsonObject = graphObject.getInnerJSONObject();
                                    // When the response has no cover field, the callback is
                                    // skipped. A cover without a source field throws into the
                                    // empty catch, so the callback is skipped then too.
                                    if (jsonObject.has("cover")) {
                                        try {
                                            jsonObject = jsonObject.getJSONObject("cover");
                                            callback.onUrlReceived(jsonObject
                                                    .getString("source"));
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            }
                        });
                request.executeAndWait();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 
     * @return True, if the application or system locale is Russian or in one of the listed countries.
     */
    public static boolean isCisRegion() {
        Locale applicationLocale = LocaleManager.getLocale(GlobalContext.getInstance());
        Locale systemLocale = Resources.getSystem().getConfiguration().locale;
        // A Russian language setting in either locale returns true whatever the country, so ru_US
        // counts.
        if ("ru".equals(applicationLocale.getLanguage()) || "ru".equals(systemLocale.getLanguage())) {
            return true;
        } else {
            // Otherwise the country of either locale must match a listed code. de_KZ gives "KAZ"
            // and returns true, while en_GB gives "GBR" and falls through to false.
            String applicationCode = applicationLocale.getISO3Country();
            String systemCode = systemLocale.getISO3Country();
            for (String s : CIS_COUNTRY_CODES) {
                if (s.equals(applicationCode) || s.equals(systemCode)) {
                    return true;
                }
            }
        }
        return false;
    }

}

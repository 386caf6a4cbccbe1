package com.priberio.network;

import com.priberio.global.GlobalContext;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import twitter4j.conf.ConfigurationBuilder;

/**
 * The server addresses and the app's keys. Every address points at one host, read once: the
 * system property "priberio.server" (e.g. http://127.0.0.1:8080/), else the "server" entry of
 * assets/server.properties.
 */
public final class ServerConfig {

	private static final String server = readServer();

	public static final String apiBaseUrl = server + "api/";

	public static final String oauthUrl = server + "oauth/";

	public static final String shortUrl = server + "short/";

	public static final String configUrl = server + "config.xml";

	public static final String cdnUrl = server + "cdn/";

	public static final String statsUrl = server + "stats/";

	public static final String websiteUrl = server + "web/";

	/** The outside social services the app calls: Twitter's API and OAuth, the photo upload servers. */
	public static final String socialUrl = server + "social/";

	/** The live broadcast's speed test server: the host and port of the one address. */
	public static final java.net.URI speedTestServer = java.net.URI.create(server);

	/** The install tracker's service (com.cylevik.tracker.InstallTracker). */
	public static final String trackerUrl = server + "tracker/";

	/** OAuth client of the app. */
	public static final String appId = "priberio_android";

	public static final String appSecret = "priberio_android_secret";

	/** Twitter consumer key and secret. */
	public static final String oauthKey = "priberio_twitter_key";

	public static final String oauthSecret = "priberio_twitter_secret";

	public static final String bugSenseApiKey = "priberio_bugsense";

	public static final String GCM_PROJECT_NUMBER = "100000000000";

	public static final List<String> publishPermissions = Arrays.asList("publish_actions");

	public static final List<String> pageManagementPermissions = Arrays.asList("manage_pages", "publish_actions");

	/** twitter4j's configuration: Twitter's API and OAuth addresses under socialUrl. */
	public static ConfigurationBuilder twitterConfiguration() {
		String twitter = socialUrl + "twitter/";
		return new ConfigurationBuilder().setRestBaseURL(twitter + "1.1/").setOAuthRequestTokenURL(twitter + "oauth/request_token")
				.setOAuthAuthorizationURL(twitter + "oauth/authorize").setOAuthAccessTokenURL(twitter + "oauth/access_token")
				.setOAuthAuthenticationURL(twitter + "oauth/authenticate");
	}

	/** The map image around a point; a channel's header asks with the null coordinates a channel has, which name no map. */
	public static String staticMapUrl(Double latitude, Double longitude) {
		return server + "staticmap?center=" + latitude + "," + longitude;
	}

	private static String readServer() {
		String value = System.getProperty("priberio.server");
		if (value == null) {
			Properties properties = new Properties();
			try {
				InputStream in = GlobalContext.getInstance().getAssets().open("server.properties");
				try {
					properties.load(in);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				throw new IllegalStateException("server address not set", e);
			}
			value = properties.getProperty("server");
		}
		return value.endsWith("/") ? value : value + "/";
	}
}

package com.priberio.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.priberio.stubserver.StubServer;
import com.priberio.ui.fragmenttabs.MainTabActivity;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowTabHost;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The start path of StartPath for the news and push tests of other packages: a signed-in start,
 * the tabs it opens, and calls made at the server by the other side.
 */
public final class NewsPath {
	private NewsPath() {
	}

	public static StubServer server() throws Exception {
		return StubServer.shared();
	}

	/**
	 * Starts the app from the launcher with username's session (password secret1) as an earlier run
	 * stored it; the launcher is paused and stopped once the main tabs cover it.
	 */
	public static ActivityController<MainTabActivity> signIn(String username) throws Exception {
		JSONObject tokens = StartPath.login(username, "secret1");
		StartPath.storeSession(tokens.getString("access_token"), tokens.getString("refresh_token"),
				System.currentTimeMillis() + 30 * 24 * 3600 * 1000L);
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
		Intent main = StartPath.next(splash.get());
		splash.pause().stop();
		return Robolectric.buildActivity(MainTabActivity.class, main).setup();
	}

	/** The tab's root activity started from its tab spec as the current tab of main, as the tab host would. */
	public static RootTabActivity openTab(MainTabActivity main, String tag) throws Exception {
		TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
		Intent content = Shadow.<ShadowTabHost.ShadowTabSpec>extract(shadowOf(host).getSpecByTag(tag)).getContentAsIntent();
		ActivityController<? extends Activity> tab = Robolectric.buildActivity(
				Class.forName(content.getComponent().getClassName()).asSubclass(Activity.class), content);
		shadowOf(tab.get()).setParent(main);
		Shadow.<ShadowActivityGroup>extract(main).setCurrentActivity(tab.get());
		tab.setup();
		return (RootTabActivity) tab.get();
	}

	/** A call of username (password secret1) at the server's api; returns the answer's body. */
	public static String api(String username, String method, String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + "api/" + path).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("Authorization", "Bearer " + StartPath.login(username, "secret1").getString("access_token"));
		if (body != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(body.getBytes("UTF-8"));
		}
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; (b = in.read()) >= 0;) {
			out.write(b);
		}
		return out.toString("UTF-8");
	}

	/** Runs the main looper until holds is true (30 s at most). */
	public static void await(Callable<Boolean> holds) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (holds.call()) {
				return;
			}
		}
		throw new AssertionError("timed out");
	}

	public static List<String> texts(View view) {
		return StartPath.texts(view, new ArrayList<String>());
	}

	/** The first view of the type under view, depth first. */
	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}

package com.priberio.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * The Me tab as a signed-in user reaches it from the launcher, its action sheet, and the server's
 * view of that user.
 */
public final class MeTabPath {
	private static String token;

	private MeTabPath() {
	}

	/**
	 * A user signed in by an earlier run starts the app and opens the Me tab (started as the tab
	 * host does).
	 */
	public static RootTabActivity open(String username) throws Exception {
		StartPath.server().addUser(username, username + "@example.com", "secret1");
		JSONObject tokens = StartPath.login(username, "secret1");
		token = tokens.getString("access_token");
		StartPath.storeSession(token, tokens.getString("refresh_token"), System.currentTimeMillis() + 30 * 86400000L);
		RootTabActivity me = SocialDevice.openTab((TabActivity) StartPath.open(StartPath.next(StartPath.launch())), "ME");
		idle(500);
		return me;
	}

	public static RootTabActivity openSettings(String username) throws Exception {
		RootTabActivity me = open(username);
		settings(me);
		return me;
	}

	/** The Me tab's action sheet: Settings, shown once the settings and subscriptions have come. */
	public static void settings(final RootTabActivity me) throws Exception {
		menu(me, me.getString(R.string.action_btn_me_tab_settings));
		await(() -> me.findViewById(R.id.settings_screen_version_text) != null);
	}

	/** Taps the top bar's action button, then label in the sheet it shows. */
	public static void menu(Activity activity, String label) throws Exception {
		withListener(activity.getWindow().getDecorView(), R.id.top_bar_action_btn, null).performClick();
		idle(0);
		tap(ShadowDialog.getLatestDialog(), label);
	}

	public static void tap(Dialog dialog, String text) throws Exception {
		tap(dialog.getWindow().getDecorView(), text);
	}

	/** Taps the shown text (in a view that takes taps, or whose parent does). */
	public static void tap(View root, String text) throws Exception {
		View view = withListener(root, 0, text);
		if (view == null) {
			throw new AssertionError("nothing to tap shows " + text + " in " + StartPath.texts(root, new java.util.ArrayList<String>()));
		}
		view.performClick();
		idle(0);
	}

	private static View withListener(View view, int id, String text) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (text == null ? view.getId() == id && view.hasOnClickListeners()
				: view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			while (text != null && !view.hasOnClickListeners() && view.getParent() instanceof View) {
				view = (View) view.getParent();
			}
			return view.hasOnClickListeners() ? view : null;
		}
		// Topmost first: the last drawn child covers the others.
		for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
			View found = withListener(((ViewGroup) view).getChildAt(i), id, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The account signed in on each social network from now on (SocialDevice.setAccounts). */
	public static void setAccounts(long id) throws Exception {
		SocialDevice.setAccounts(id);
	}

	/** The sign-in screen started for a result, run and answered (SocialDevice.runForResult). */
	public static void runForResult(Activity caller) throws Exception {
		SocialDevice.runForResult(caller);
	}

	/** Twitter's authorization page, passed (SocialDevice.browseTwitter). */
	public static void browseTwitter() throws Exception {
		SocialDevice.browseTwitter();
	}

	/** The back key, and the screen it leaves shown. */
	public static void back(Activity activity) throws InterruptedException {
		activity.onBackPressed();
		idle(0);
	}

	/** Runs the main looper for ms, letting worker threads and requests go on. */
	public static void idle(long ms) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; ; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() >= end) {
				return;
			}
		}
	}

	/** Runs the main looper until condition holds (30 s at most). */
	public static void await(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; !condition.call(); Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("waited in vain");
			}
		}
	}

	/** The payload of a GET of the server's api path, as the user of open(). */
	public static JSONObject get(String path) throws Exception {
		return new JSONObject(call(token, "GET", path, "")).getJSONObject("payload");
	}

	/** The payload list of a GET of the server's api path, as the user of open(). */
	public static org.json.JSONArray list(String path) throws Exception {
		return new JSONObject(call(token, "GET", path, "")).getJSONArray("payload");
	}

	/** The answer of the server's api path, called as the user of that access token with a form. */
	public static String call(String accessToken, String method, String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(StartPath.server().baseUrl() + "api/" + path + "?access_token=" + accessToken).openConnection();
		c.setRequestMethod(method);
		if (!form.isEmpty()) {
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes("UTF-8"));
		}
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	/** The access token of the user of open(). */
	public static String token() {
		return token;
	}

	/** The value of one of the user's settings at the server. */
	public static String setting(String key) throws Exception {
		return get("me/settings").getJSONObject(key).get("value").toString();
	}
}

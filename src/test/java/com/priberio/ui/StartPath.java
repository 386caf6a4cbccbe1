package com.priberio.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priberio.conversation.controller.FetchingManager;
import com.priberio.stubserver.StubServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The start path as the user walks it: the manifest's launcher and the screens it opens, against
 * one stand-in server for the whole run (ServerConfig reads its address once).
 */
public final class StartPath {

	private StartPath() {
	}

	/** Whether the class is part of the build yet. */
	public static boolean built(String className) {
		try {
			Class.forName(className);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	public static StubServer server() throws Exception {
		return StubServer.shared();
	}

	/**
	 * Singletons a new process would build afresh. Cleared between tests, before the next test's
	 * Application starts, so that each test starts the app anew.
	 */
	private static final String[] SINGLETONS = { "session.UserSession", "database.DataManager", "database.DaoQueries",
			"database.MeDataManager", "database.DatabaseCleaner", "config.ConfigurationManager", "config.DataPrefetcher",
			"config.FeedLoaderRegistry", "config2.ConfigurationLoader", "carrierbranding.BrandingManager",
			"conversation.controller.FetchingManager", "prefetch.PrefetchManager",
			"notificationsmanager.PushRegistrar", "socialnetwork.queue.SocialNetworkShareManager", "ui.hints.MediaUploadHints",
			"network.RequestManager", "hashtagstats.HashtagStatsTracker" };

	/** Other static state of a process, as it starts: the install tracker's preferences and its sent install, the device id's digest, the location throttle, the locale, the error reports' user, Flurry's log, the loaders' refresh timer. */
	private static final Object[][] STATICS = { { "com.cylevik.tracker.PrefStore", "prefs", null }, { "com.cylevik.tracker.PrefStore", "editor", null },
			{ "com.cylevik.tracker.InstallTracker", "installRequested", false },
			{ "com.priberio.util2.CommonUtils", "cachedDigestedDeviceId", null }, { "com.priberio.location.LocationUpdater", "lastRequestTime", 0L },
			{ "com.priberio.localization2.LocaleManager", "currentLocale", null }, { "com.bugsense.trace.BugSenseHandler", "userIdentifier", null },
			{ "com.flurry.android.FlurryAgent", "logEnabled", true }, { "com.priberio.config.DataSourceFetcher", "instance", null } };

	/** The older version's singletons, kept in INSTANCE. */
	private static final String[] OLDER_SINGLETONS = { "data.Data", "data.ScreenStack" };

	/** Whether an app has run in this sandbox (after the first, a test's app may be other than GlobalContext). */
	private static boolean appRan;

	public static void reset() throws Exception {
		reset(false);
	}

	/**
	 * With ended, the last app goes too, as with its process: its threads that are still running find no app until
	 * the next one is created, and what they built meanwhile goes (they built the next app's session on the last
	 * app's preferences, with a token the next server does not know: the next start opened no screen).
	 */
	static void reset(boolean ended) throws Exception {
		com.priberio.global.GlobalContext last = com.priberio.global.GlobalContext.getInstance();
		if (last == null && !appRan) {
			return; // no app has run in this sandbox yet
		}
		appRan = true;
		// The last app's start-up thread ends before the next app starts, as it would with its process (it
		// would write the next app's preferences, 20 s at most).
		for (long end = System.currentTimeMillis() + 30000; last != null && last.getStarted() && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		// The fetch timers' threads would outlive the singletons: stopped as the process's end would.
		java.lang.reflect.Field fetching = FetchingManager.class.getDeclaredField("instance");
		fetching.setAccessible(true);
		if (fetching.get(null) != null) {
			FetchingManager.getInstance().stopFetchService();
			FetchingManager.getInstance().stopAroundMeTimer();
		}
		clearStatics();
		if (ended) {
			java.lang.reflect.Field app = com.priberio.global.GlobalContext.class.getDeclaredField("instance");
			app.setAccessible(true);
			app.set(null, null);
			clearStatics(); // what its threads built meanwhile
		}
		// No screen of a new process listens for the language yet (the last app's open screens would hear the next switch).
		java.lang.reflect.Field listeners = Class.forName("com.priberio.localization2.LocaleManager").getDeclaredField("listeners");
		listeners.setAccessible(true);
		((List<?>) listeners.get(null)).clear();
	}

	private static void clearStatics() throws Exception {
		for (String name : SINGLETONS) {
			java.lang.reflect.Field field = Class.forName("com.priberio." + name).getDeclaredField("instance");
			field.setAccessible(true);
			field.set(null, null);
		}
		for (Object[] name : STATICS) {
			java.lang.reflect.Field field = Class.forName((String) name[0]).getDeclaredField((String) name[1]);
			field.setAccessible(true);
			field.set(null, name[2]);
		}
		for (String name : OLDER_SINGLETONS) {
			java.lang.reflect.Field field = Class.forName("com.priberio." + name).getDeclaredField("INSTANCE");
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	public static Activity launch() throws Exception {
		// A new process measures the test's screen (DisplayUtils keeps what it first measured).
		com.priberio.util2.DisplayUtils.initMetrics(RuntimeEnvironment.getApplication());
		return open(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.priberio"));
	}

	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The screen that activity starts next, waiting out its worker threads and requests (30 s at most). */
	public static Intent next(Activity activity) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
		}
		throw new AssertionError("no screen opened from " + activity.getClass().getSimpleName());
	}

	/** Waits until activity finishes or shows a new toast (30 s at most). */
	public static void settle(Activity activity) throws InterruptedException {
		int shown = ShadowToast.shownToastCount();
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (activity.isFinishing() || ShadowToast.shownToastCount() > shown) {
				return;
			}
		}
	}

	public static String toastText() {
		assertNotNull("no toast shown", ShadowToast.getLatestToast());
		List<String> texts = texts(ShadowToast.getLatestToast().getView(), new ArrayList<String>());
		return texts.isEmpty() ? ShadowToast.getTextOfLatestToast() : texts.get(0);
	}

	/** The texts of the visible TextViews under view, in layout order. */
	public static List<String> texts(View view, List<String> out) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}

	/** Tokens of a password login made straight at the server, as an earlier run would have stored. */
	public static JSONObject login(String username, String password) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + "oauth/password").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(("grant_type=password&client_id=priberio_android&client_secret=priberio_android_secret&username="
				+ username + "&password=" + password).getBytes("UTF-8"));
		out.close();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = c.getInputStream();
		for (int b; (b = in.read()) >= 0;) {
			body.write(b);
		}
		return new JSONObject(body.toString("UTF-8"));
	}

	/** A session stored by an earlier run, as UserSession keeps it. */
	public static void storeSession(String accessToken, String refreshToken, long expiresAt) {
		RuntimeEnvironment.getApplication().getSharedPreferences("user_details", 0).edit()
				.putString("private_access_token_key", accessToken).putString("refresh_token_key", refreshToken)
				.putLong("access_token_expity_timestamp_key", expiresAt).commit();
	}
}

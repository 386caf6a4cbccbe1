package com.priberio.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.facebook.Session;
import com.google.android.gms.plus.b_2;
import com.priberio.session.UserSession;
import com.priberio.socialnetwork.odnoklassniki.OdnoklassnikiSession;
import com.priberio.socialnetwork.twitter.TwitterAuthDialog;
import com.priberio.socialnetwork.vkontakte.api.VkontakteApiClient;
import com.priberio.socialnetwork.vkontakte.api.VkontakteFriend;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * What the device does while the app signs in to a social network, where Robolectric does not:
 * it runs the sign-in screen started for a result and hands its answer back, and it is the browser
 * of Twitter's authorization page.
 */
public final class SocialDevice {

	private SocialDevice() {
	}

	/** The networks' social ids on the server, in the order of the welcome screen's buttons. */
	static final String[] SOCIAL_IDS = { "1", "2", "8", "6", "7" };

	/**
	 * The user signed in on each network from now on (Facebook, Twitter, Google+, VKontakte,
	 * Odnoklassniki), with the same id and friends on each; id 0: nobody (sign-ins are cancelled).
	 */
	static void setAccounts(long id, long... friends) throws Exception {
		String[] friendIds = new String[friends.length];
		VkontakteFriend[] vkFriends = new VkontakteFriend[friends.length];
		for (int i = 0; i < friends.length; i++) {
			friendIds[i] = String.valueOf(friends[i]);
			vkFriends[i] = new VkontakteFriend();
			vkFriends[i].id = friends[i];
		}
		JSONObject me = id == 0 ? null : new JSONObject().put("id", String.valueOf(id)).put("first_name", "Ann" + id).put("last_name", "Lee");
		Session.setAccount(me, friendIds);
		StartPath.server().twitterSignIn(id, "ann" + id, friends);
		Map<String, String> person = new HashMap<String, String>();
		person.put("personId", String.valueOf(id));
		person.put("givenName", "Ann" + id);
		b_2.setAccount(id == 0 ? null : "ann" + id + "@example.com", person, friendIds);
		VkontakteFriend vkUser = new VkontakteFriend();
		vkUser.id = id;
		vkUser.firstName = "Ann" + id;
		VkontakteApiClient.setAccount(id == 0 ? null : vkUser, vkFriends);
		OdnoklassnikiSession.setAccount(me == null ? null : new JSONObject().put("uid", String.valueOf(id)).put("first_name", "Ann" + id), friendIds);
		if (id == 0) {
			UserSession.disconnectGplus();
			Session.setActiveSession(null);
		}
	}

	/** A session of that user stored by an earlier run, as the launcher finds it; and the Google+ app installed. */
	static void signedIn(String username) throws Exception {
		JSONObject tokens = StartPath.login(username, "secret1");
		StartPath.storeSession(tokens.getString("access_token"), tokens.getString("refresh_token"), System.currentTimeMillis() + 86400000L);
		PackageInfo plus = new PackageInfo();
		plus.packageName = "com.google.android.apps.plus";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(plus);
	}

	/** Runs the main looper until done holds (30 s at most). */
	static void await(Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; !done.call(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * The next screen caller started for a result with that request code (any, for -1); plain
	 * starts, recorded there too with the code -1, are passed over.
	 */
	static Intent startedForResult(final Activity caller, final int requestCode) throws Exception {
		final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		await(() -> (started[0] = shadowOf(caller).getNextStartedActivityForResult()) != null
				&& (requestCode < 0 ? started[0].requestCode >= 0 : started[0].requestCode == requestCode));
		if (started[0].intent.filterEquals(shadowOf(caller).peekNextStartedActivity())) {
			shadowOf(caller).getNextStartedActivity();
		}
		return started[0].intent;
	}

	/** Runs the screen caller started for a result and hands its result back to caller. */
	static void runForResult(final Activity caller) throws Exception {
		Intent started = startedForResult(caller, -1);
		Activity screen = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
				.asSubclass(Activity.class), started).setup().get();
		shadowOf(caller).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/**
	 * Starts the root activity of main's tab as the tab host does: with main as its parent and as
	 * the current activity of main's activity manager (Robolectric's tab host starts none).
	 */
	public static RootTabActivity openTab(TabActivity main, String tag) throws Exception {
		TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
		Intent tab = Shadow.<ShadowTabHost.ShadowTabSpec>extract(shadowOf(host).getSpecByTag(tag)).getContentAsIntent();
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(
				Class.forName(tab.getComponent().getClassName()).asSubclass(Activity.class), tab);
		shadowOf(controller.get()).setParent(main);
		Class<?> record = Class.forName("android.app.LocalActivityManager$LocalActivityRecord");
		Constructor<?> newRecord = record.getDeclaredConstructor(String.class, Intent.class);
		newRecord.setAccessible(true);
		Object current = newRecord.newInstance(tag, tab);
		Field activity = record.getDeclaredField("activity");
		activity.setAccessible(true);
		activity.set(current, controller.get());
		Field resumed = LocalActivityManager.class.getDeclaredField("mResumed");
		resumed.setAccessible(true);
		resumed.set(main.getLocalActivityManager(), current);
		Shadow.<ShadowActivityGroup>extract(main).setCurrentActivity(controller.get());
		return (RootTabActivity) controller.setup().get();
	}

	/** Loads Twitter's authorization page of the dialog shown and hands where it leads to the dialog's web view. */
	static void browseTwitter() throws Exception {
		await(() -> ShadowDialog.getLatestDialog() instanceof TwitterAuthDialog && ShadowDialog.getLatestDialog().isShowing());
		WebView page = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertNotNull(page);
		HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
		c.setInstanceFollowRedirects(false);
		String location = c.getHeaderField("Location");
		c.disconnect();
		if (!shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, location)) {
			page.loadUrl(location);
		}
	}

	/** Waits until no dialog of the app shows any more (its progress, a sign-in page). */
	static void settleDialogs() throws Exception {
		await(() -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog.isShowing()) {
					return false;
				}
			}
			return true;
		});
	}

	/** A finger's tap on view, as the window dispatches it. */
	static void tap(View root, View view) {
		frame(root);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// The device draws its frames for a second, so that scrolls run their course.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			frame(root);
		}
	}

	/** Lays out and draws one frame of the window's views on a 480 x 800 screen. */
	static void frame(View root) {
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		root.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
	}

	static View withText(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static WebView find(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = find(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}

/*
 * Drives GCM push through the app's own screens. Signing in uploads a device token to the shared
 * server, a push arrives as a c2dm RECEIVE broadcast, and the test then reads whether the system
 * notification manager shows a notification. The push helper sends the broadcast and idles the
 * main looper so the receiver has run before any assertion. NewsPath supplies sign-in, tab
 * opening, polling and the server, and logout is checked by the token's DELETE request in the
 * server log.
 */
package com.priberio.notificationsmanager;

import static com.priberio.ui.NewsPath.await;
import static com.priberio.ui.NewsPath.openTab;
import static com.priberio.ui.NewsPath.server;
import static com.priberio.ui.NewsPath.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.priberio.R;
import com.priberio.ui.fragmenttabs.MainTabActivity;
import com.priberio.ui.fragmenttabs.roottabactivity.MyFeedRootTabActivity;
import com.priberio.util2.SessionLogout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowLooper;

/**
 * GCM push from the app's start: registration with the stand-in push service, the device token on
 * the stand-in server, and pushes delivered as Android delivers them (a c2dm RECEIVE broadcast).
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * Field initialisers run per test instance, after Robolectric has set up that test's
	 * application, so each test sees only its own notifications.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Test
	public void tokenRegisteredThenPushInTheBackgroundOpensItsSubjectAndLogoutDropsTheToken() throws Exception {
		server().addUser("eve", "eve@example.com", "secret1");
		ActivityController<MainTabActivity> main = signIn("eve");
		// The token upload is asynchronous, so the test polls the server's request log until the
		// POST appears.
		await(() -> server().received().contains("POST api/me/device_tokens"));
		// Pausing and stopping the activity puts the app in the background, the only state in
		// which the later pushes of this test are shown.
		main.pause().stop();

		push("kai sent you a message", "inbox_message");
		// Index 0 is the notification this push posted, since no other is active yet.
		Notification shown = notifications.getActiveNotifications()[0].getNotification();
		assertEquals("kai sent you a message", shown.tickerText.toString());
		// The notification opens the main tabs, which open the News tab on the inbox.
		ActivityController<MainTabActivity> opened = Robolectric.buildActivity(MainTabActivity.class,
				shadowOf(shown.contentIntent).getSavedIntent());
		Shadow.<ShadowActivityGroup>extract(opened.get()).setCurrentActivity(Robolectric.buildActivity(MyFeedRootTabActivity.class).get());
		ViewPager pages = (ViewPager) openTab(opened.setup().get(), "NEWS").findViewById(R.id.viewPager);
		// Page index 1 is what the inbox subject type leads to, so page 0 would mean the intent's
		// subject was lost.
		assertEquals(1, pages.getCurrentItem());

		// The token is read from the GCM preferences before logout, so the expected DELETE path
		// can name it.
		String token = app.getSharedPreferences("gcm_prefs", 0).getString("gcm_registration_id", null);
		SessionLogout.logout(app);
		await(() -> server().received().contains("DELETE api/me/device_tokens/" + token));
	}

	@Test
	public void pushShownOnlyForASignedInUserWithPushOnAndTheAppBehindAndOnlyOnce() throws Exception {
		// No user is signed in yet, so this push must post nothing.
		push("logged out", "user");
		assertEquals(0, notifications.getActiveNotifications().length);

		server().addUser("gil", "gil@example.com", "secret1");
		MainTabActivity main = signIn("gil").get();
		push("zoe followed you", "user");
		Notification shown = notifications.getActiveNotifications()[0].getNotification();
		// The same push a second time leaves the very same notification object active, so it was
		// not posted again.
		push("zoe followed you", "user");
		assertSame(shown, notifications.getActiveNotifications()[0].getNotification());

		// With push disabled this push is dropped. Enabling push right after it leaves the app
		// being in front as the only reason the next push is suppressed.
		PushRegistrar.getInstance().disablePush();
		push("push off", "user");
		PushRegistrar.getInstance().enablePush();
		openTab(main, "NEWS");
		push("app in front", "user");
		// Neither the push sent while disabled nor the one sent with the News tab open replaced
		// the first notification.
		assertSame(shown, notifications.getActiveNotifications()[0].getNotification());
	}

	private void push(String alert, String subjectType) {
		// The broadcast carries the category and package the app's receiver is registered under,
		// along with the alert text, the subject type and a fixed subject id of 7.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.priberio")
				.setPackage("com.priberio").putExtra("alert", alert).putExtra("subject_type", subjectType).putExtra("subject_id", "7"));
		// Idling runs the receiver on the main looper before the caller checks the notifications.
		ShadowLooper.idleMainLooper();
	}
}

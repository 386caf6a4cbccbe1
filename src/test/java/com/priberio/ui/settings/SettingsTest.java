/*
 * Works through the settings screens from the Me tab of a signed-in user, tapping rows by their
 * visible text and checking started intents, dialogs, local state and the server. openSettings, or
 * MeTabPath.open followed by settings, reaches the settings hub. tap clicks by text, await polls
 * for results that arrive later, and setting and list read values back from the server. Screen
 * texts are collected by walking a window's decor view with StartPath.texts. After each test,
 * endRun calls setAccounts(0) and clears the app's chosen locale, so a language picked in one test
 * does not carry into the next.
 */
package com.priberio.ui.settings;

import static com.priberio.ui.MeTabPath.await;
import static com.priberio.ui.MeTabPath.back;
import static com.priberio.ui.MeTabPath.get;
import static com.priberio.ui.MeTabPath.idle;
import static com.priberio.ui.MeTabPath.menu;
import static com.priberio.ui.MeTabPath.openSettings;
import static com.priberio.ui.MeTabPath.setting;
import static com.priberio.ui.MeTabPath.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import com.priberio.R;
import com.priberio.database.MeStore;
import com.priberio.network.ServerConfig;
import com.priberio.notificationsmanager.PushRegistrar;
import com.priberio.session.UserSession;
import com.priberio.ui.MeTabPath;
import com.priberio.ui.StartPath;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.util2.CommonUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings jobs, each from the Me tab's action sheet against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@After
	public void endRun() throws Exception {
		MeTabPath.setAccounts(0);
		// The next app starts in the device's language again.
		java.lang.reflect.Field locale = com.priberio.localization2.LocaleManager.class.getDeclaredField("currentLocale");
		locale.setAccessible(true);
		locale.set(null, null);
		java.util.Locale.setDefault(java.util.Locale.US);
	}

	private static List<String> texts(Activity activity) {
		// Collects every text under the activity's window into a fresh list.
		return StartPath.texts(activity.getWindow().getDecorView(), new ArrayList<String>());
	}

	private static List<String> dialogTexts() {
		// Reads the dialog that opened last, whichever screen opened it.
		return StartPath.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<String>());
	}

	@Test
	public void hubRowsOpenTheirAppsAndLogOutStartsOver() throws Exception {
		RootTabActivity me = openSettings("hana");
		// A mail app is installed (Robolectric's device has none).
		ComponentName mailApp = new ComponentName("com.google.android.gm", "com.google.android.gm.Compose");
		shadowOf(me.getPackageManager()).addActivityIfNotPresent(mailApp);
		// The mail activity accepts ACTION_SEND of text/plain, so the feedback row finds a target.
		shadowOf(me.getPackageManager()).addIntentFilterForActivity(mailApp, new IntentFilter(Intent.ACTION_SEND, "text/plain"));
		tap(me.getWindow().getDecorView(), "Send us feedback");
		// The started intent carries the mail intent in EXTRA_INTENT, the way a chooser wraps its
		// target.
		Intent mail = shadowOf(me).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.google.android.gm", mail.getPackage());
		// .+ does not match a newline, so each of the three lines must have its own non-empty
		// value.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).matches("App version: .+\nDevice: .+\nAndroid version: .+"));
		String[][] pages = { { "Rate us", "play.google.com" }, { "Follow us on Facebook", "m.facebook.com" },
				{ "Terms of use", ServerConfig.websiteUrl + "terms" } };
		// Each row must start an intent whose data string contains the expected address part.
		for (String[] page : pages) {
			tap(me.getWindow().getDecorView(), page[0]);
			assertTrue(shadowOf(me).getNextStartedActivity().getDataString().contains(page[1]));
		}
		assertTrue(texts(me).contains("Version " + me.getPackageManager().getPackageInfo(me.getPackageName(), 0).versionName));
		tap(me.getWindow().getDecorView(), "Tell your friends");
		tap(ShadowDialog.getLatestDialog(), "Share to another app");
		// "Share to another app" opens the share teaser fragment inside the tab; back leaves it.
		assertTrue(me.getCurrentFragmentName().endsWith("ShareTeaserFragment"));
		back(me);

		// Following the app's Twitter account signs in to Twitter first.
		StartPath.server().twitterSignIn(7900, "exampleapp");
		// The server's sign-in and the account id are set before the row is tapped, because the
		// row signs in first.
		MeTabPath.setAccounts(7601);
		tap(me.getWindow().getDecorView(), "Follow us on Twitter");
		MeTabPath.browseTwitter();
		// The follow dialog's text is awaited because it appears only after the sign-in completes.
		await(() -> dialogTexts().contains(me.getString(R.string.settings_screen_follow_us_on_twitter_dialog_content)));
		tap(ShadowDialog.getLatestDialog(), "Not now");

		// A push token and a queued share of this session, as an earlier run left them.
		MeTabPath.call(MeTabPath.token(), "POST", "me/device_tokens", "device_token=reg-hana");
		me.getSharedPreferences("gcm_prefs", 0).edit().putString("gcm_registration_id", "reg-hana")
				.putInt("app_version", CommonUtils.getVersionCode(me)).commit();
		// An empty cache file is created so that its absence after logout can be checked.
		me.openFileOutput("social_network_share_items_cache_file", Context.MODE_PRIVATE).close();
		tap(me.getWindow().getDecorView(), "Log out");
		// The confirmation dialog has its own "Log out" button, tapped second.
		tap(ShadowDialog.getLatestDialog(), "Log out");
		// The splash intent is read from the tab activity's parent, which is where logout starts
		// it.
		Intent splashIntent = StartPath.next(me.getParent());
		assertNull(MeStore.load());
		assertFalse(UserSession.getInstance().isLoggedIn());
		Activity splash = StartPath.open(splashIntent);
		// With no session left, the splash leads to the welcome screen.
		assertEquals("com.priberio.ui.WelcomeScreen", StartPath.next(splash).getComponent().getClassName());
		assertTrue(StartPath.server().received().contains("DELETE api/me/device_tokens/reg-hana"));
		assertFalse(me.getFileStreamPath("social_network_share_items_cache_file").exists());
	}

	@Test
	public void shareToAnotherAppGoesToTheChooserWithInstagramInstalled() throws Exception {
		RootTabActivity me = openSettings("ines");
		// Instagram is installed, and offered beside another app; the user picks another app.
		ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.android.activity.MainTabActivity");
		shadowOf(me.getPackageManager()).addActivityIfNotPresent(instagram);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// A launcher activity is registered for the package, so the app finds it installed.
		shadowOf(me.getPackageManager()).addIntentFilterForActivity(instagram, launcher);
		tap(me.getWindow().getDecorView(), "Tell your friends");
		tap(ShadowDialog.getLatestDialog(), "Share to another app");
		// The post button is awaited because its container becomes visible only once the teaser is
		// ready.
		await(() -> me.findViewById(R.id.post_to_social_networks_btn_container).getVisibility() == android.view.View.VISIBLE);
		me.findViewById(R.id.post_to_social_networks).performClick();
		// With another app picked, the post button starts a chooser.
		assertEquals(Intent.ACTION_CHOOSER, StartPath.next(me).getAction());
	}

	@Test
	public void notificationSettingsReachTheServer() throws Exception {
		long nina = StartPath.server().addUser("nina", "nina@example.com", "secret1");
		RootTabActivity me = MeTabPath.open("nora");
		// One subscription to nina gives the subscriptions row a count.
		MeTabPath.call(MeTabPath.token(), "POST", "me/subscriptions", "userid=" + nina);
		MeTabPath.settings(me);
		tap(me.getWindow().getDecorView(), "Notifications");
		// Each tap flips the row, and its label changes with it, so turning push back on taps the
		// new label.
		tap(me.getWindow().getDecorView(), "Push messages are on");
		assertFalse(PushRegistrar.getInstance().isPushEnabled());
		tap(me.getWindow().getDecorView(), "Push messages are off");
		assertTrue(PushRegistrar.getInstance().isPushEnabled());
		tap(me.getWindow().getDecorView(), "Email notifications are on");
		tap(me.getWindow().getDecorView(), "Notification types");
		tap(me.getWindow().getDecorView(), "Loves");
		back(me);
		// The loves type is read from the server after back; comments, left alone, stays true.
		await(() -> "false".equals(setting("settings.notifications.push.loves")));
		assertEquals("true", setting("settings.notifications.push.comments"));
		// People I'm subscribed to: the row shows their number and opens their list.
		assertTrue(texts(me).contains("1"));
		tap(me.getWindow().getDecorView(), "People I'm subscribed to");
		await(() -> texts(me).contains("nina"));
		back(me);
		back(me);
		// Two backs leave the notification screens, after which the e-mail switch is read from the
		// server.
		await(() -> "false".equals(setting("settings.notifications.mail.subscribe")));
	}

	@Test
	public void privacyChoicesReachTheServerAndUnblockOpensOnTheUserPage() throws Exception {
		long pete = StartPath.server().addUser("pete", "pete@example.com", "secret1");
		StartPath.server().addUser("quinn", "quinn@example.com", "secret1");
		final RootTabActivity me = MeTabPath.open("priya");
		// Pete is blocked first so the blocked list has an entry.
		MeTabPath.call(MeTabPath.token(), "POST", "me/blocked", "userid=" + pete);
		MeTabPath.settings(me);
		tap(me.getWindow().getDecorView(), "Privacy");
		tap(me.getWindow().getDecorView(), "Only people I follow");
		tap(me.getWindow().getDecorView(), "Private account: off");
		await(() -> texts(me).contains("Private account: on"));
		// Others now see a private profile (and ask to follow).
		String quinn = StartPath.login("quinn", "secret1").getString("access_token");
		// get("me") supplies priya's id, and quinn's view of her profile must report it as
		// private.
		assertTrue(new JSONObject(MeTabPath.call(quinn, "GET", "user/" + get("me").getLong("id"), "")).getJSONObject("payload").getBoolean("is_private"));

		tap(me.getWindow().getDecorView(), "Blocked users");
		await(() -> texts(me).contains("pete"));
		tap(me.getWindow().getDecorView(), "pete");
		// Half a second lets the user page open before its menu is used.
		idle(500);
		menu(me, me.getString(R.string.action_btn_user_screen_unblock_this_user));
		// Unblocking is confirmed once the server's blocked list is empty.
		await(() -> MeTabPath.list("me/blocked").length() == 0);
		back(me);
		back(me);
		back(me);
		// The messaging choice is read from the server after the three backs.
		await(() -> "followed by me".equals(setting("settings.privacy.messaging")));
	}

	/** Whether another user finds the user of MeTabPath among friends of that network account. */
	private static boolean linked(String service, long account) throws Exception {
		// finder logs in on each call and asks for friends linked to the given account id under
		// the service key; cora's username in the reply means her account is linked.
		String other = StartPath.login("finder", "secret1").getString("access_token");
		return MeTabPath.call(other, "POST", "discovery/friends", "ids[" + service + "]=" + account).contains("\"cora\"");
	}

	@Test
	@Config(qualifiers = "ru-rRU")
	public void connectedAccountsAreLinkedAndUnlinked() throws Exception {
		StartPath.server().addUser("finder", "finder@example.com", "secret1");
		final RootTabActivity me = openSettings("cora");
		// This account id is the one every linked check below looks for.
		MeTabPath.setAccounts(7501);
		tap(me.getWindow().getDecorView(), "Connected accounts");
		tap(me.getWindow().getDecorView(), "Facebook");
		await(() -> linked("1", 7501));
		tap(me.getWindow().getDecorView(), "Twitter");
		MeTabPath.browseTwitter();
		await(() -> linked("2", 7501));
		tap(me.getWindow().getDecorView(), "VKontakte");
		// runForResult finishes the sign-in that this row started for a result.
		MeTabPath.runForResult(me);
		await(() -> linked("6", 7501));
		tap(me.getWindow().getDecorView(), "Odnoklassniki");
		await(() -> linked("7", 7501));
		tap(me.getWindow().getDecorView(), "Google+");
		// Google+ is checked through the session flag rather than through the server's discovery.
		await(() -> UserSession.isGplusConnected());
		// Tapping each row again unlinks it; all five taps come before one combined await.
		for (String network : new String[] { "Facebook", "Twitter", "VKontakte", "Odnoklassniki", "Google+" }) {
			tap(me.getWindow().getDecorView(), network);
		}
		await(() -> !linked("1", 7501) && !linked("2", 7501) && !linked("6", 7501) && !linked("7", 7501));
		assertFalse(UserSession.isGplusConnected());
	}

	@Test
	public void pickedLanguageIsDownloadedAndShownWithItsPluralRules() throws Exception {
		RootTabActivity me = openSettings("lara");
		tap(me.getWindow().getDecorView(), "Language");
		// The Language row starts a separate activity, which is opened so its list can be read.
		Activity languages = StartPath.open(shadowOf(me).getNextStartedActivity());
		// The languages of the index the app fetched at its start, each named in its own language.
		android.widget.ListView list = ((LanguageSettingsFragment) languages).getListView();
		int polish = 0;
		// Scans the preference titles until one reads polski; if none does, the index runs past
		// the items and getItem throws.
		while (!"polski".equals(String.valueOf(((android.preference.Preference) list.getAdapter().getItem(polish)).getTitle()))) {
			polish++;
		}
		list.performItemClick(list.getAdapter().getView(polish, null, list), polish, polish);
		await(() -> languages.isFinishing());
		// The chosen language is read from the server once the picker finishes.
		await(() -> "pl".equals(setting("settings.localization.language")));
		back(me);
		// Reopening the settings renders them in the downloaded language.
		MeTabPath.settings(me);
		// Text the dictionary lacks stays the packaged one.
		assertTrue(texts(me).contains("Libraries in use"));
		// Polish plural rules: 3 and 22 end in 2 to 4 and not in 12 to 14, so they take "posty",
		// while 5 takes "postów".
		assertEquals("{posts} posty", me.getResources().getQuantityString(R.plurals.user_item_in_list_post, 3));
		assertEquals("{posts} postów", me.getResources().getQuantityString(R.plurals.user_item_in_list_post, 5));
		assertEquals("{posts} posty", me.getResources().getQuantityString(R.plurals.user_item_in_list_post, 22));
	}

	@Test
	public void exportLibrariesAndSubscriptionsList() throws Exception {
		long sid = StartPath.server().addUser("sid", "sid@example.com", "secret1");
		final RootTabActivity me = MeTabPath.open("olga");
		MeTabPath.call(MeTabPath.token(), "POST", "me/subscriptions", "userid=" + sid);
		MeTabPath.settings(me);
		tap(me.getWindow().getDecorView(), "Export my posts");
		// The export form starts filled in with the account's e-mail address.
		assertEquals("olga@example.com", ((EditText) me.findViewById(R.id.email_editbox)).getText().toString());
		tap(me.getWindow().getDecorView(), "Send");
		// A fresh account has 0 posts, and the number appears in the server's confirmation.
		await(() -> dialogTexts().contains("A backup of your 0 posts is on its way to olga@example.com"));
		tap(ShadowDialog.getLatestDialog(), "OK");
		assertTrue(texts(me).contains("Libraries in use"));
		tap(me.getWindow().getDecorView(), "Libraries in use");
		// The libraries screen lists twitter4j in its text.
		assertTrue(texts(me).toString().contains("twitter4j"));
		back(me);
		tap(me.getWindow().getDecorView(), "Notifications");
		tap(me.getWindow().getDecorView(), "People I'm subscribed to");
		await(() -> texts(me).contains("sid"));
		// Tapping the subscribed button on nina's row unsubscribes, and the server's list then
		// empties.
		tap(me.getWindow().getDecorView(), me.getString(R.string.subscribed_user_text));
		await(() -> MeTabPath.list("me/subscriptions").length() == 0);
	}
}

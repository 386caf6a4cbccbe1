/*
 * Drives the app's start from the launcher under Robolectric: each test reads the intent the
 * current screen started with next(), opens it as a live activity with open(), and checks which
 * screen follows and which requests appear in server().received(). The whole class is skipped
 * through assumeTrue unless the start classes are built. Otherwise server() is called once for the
 * class, and StartPath.reset() runs before the first test and after each one. Tests that need a
 * signed-in user add the user to the server, log in for tokens and store them with an expiry time,
 * and that time decides whether the launch refreshes.
 */
package com.priberio.ui;

import static com.priberio.ui.StartPath.launch;
import static com.priberio.ui.StartPath.next;
import static com.priberio.ui.StartPath.open;
import static com.priberio.ui.StartPath.server;
import static com.priberio.ui.StartPath.settle;
import static com.priberio.ui.StartPath.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.widget.TabHost;
import android.graphics.Bitmap;
import android.net.Uri;
import com.priberio.session.UserSession;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.android.controller.ActivityController;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.priberio.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The jobs of the start path, each from the launcher against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
	/**
	 * Milliseconds in a day: 24 × 3600 × 1000 = 86,400,000. The L makes products such as 30 * DAY
	 * long arithmetic; 30 days is 2,592,000,000, which would overflow an int past 2,147,483,647.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	@BeforeClass
	public static void startServer() throws Exception {
		// The start path runs once its classes, and those they open, are part of the build.
		assumeTrue(StartPath.built("com.priberio.global.GlobalContext") && StartPath.built("com.priberio.ui.SplashScreen"));
		server();
		// Resetting here as well as after each test means no test begins with state another test
		// left. The first test depends on this, because a session stored by an earlier test would
		// send the launch somewhere other than the welcome screen.
		StartPath.reset();
	}

	@After
	public void endRun() throws Exception {
		StartPath.reset();
	}

	@Test
	public void firstStartFetchesPublicTokenAndShowsIntroPages() throws Exception {
		// With no stored session, the launch leads to the welcome screen.
		Intent welcome = next(launch());
		assertEquals("com.priberio.ui.WelcomeScreen", welcome.getComponent().getClassName());
		// received() logs each request as a method and path string; contains only shows that the
		// shared-token request happened at some point in this run.
		assertTrue(server().received().contains("POST oauth/shared"));
		// The count comes from the pager's adapter, so it covers all intro pages and not just the
		// one on screen.
		assertEquals(5, ((ViewPager) open(welcome).findViewById(R.id.priberio_view_pager_widget)).getAdapter().getCount());
	}

	@Test
	public void tokenExpiringWithinAWeekIsRefreshedAndMeFetched() throws Exception {
		server().addUser("rita", "rita@example.com", "secret1");
		JSONObject tokens = StartPath.login("rita", "secret1");
		// An expiry one day ahead falls inside the week named by the test, while the 30 days used
		// further down is described there as "no refresh is due".
		StartPath.storeSession(tokens.getString("access_token"), tokens.getString("refresh_token"), System.currentTimeMillis() + DAY);
		Intent main = next(launch());
		assertEquals("com.priberio.ui.fragmenttabs.MainTabActivity", main.getComponent().getClassName());
		// lastIndexOf finds the latest refresh, and searching only the sublist from that index
		// proves that the profile request came after it. If no refresh was logged, refresh is -1
		// and the && stops before subList could throw.
		int refresh = server().received().lastIndexOf("POST oauth/refresh");
		assertTrue(refresh >= 0 && server().received().subList(refresh, server().received().size()).contains("GET api/me"));
	}

	@Test
	public void failedRefreshLogsOutAndStartsOver() throws Exception {
		// Tokens the server never issued make the refresh, due within the day, fail.
		StartPath.storeSession("stale", "stale", System.currentTimeMillis() + DAY);
		Intent welcome = next(launch());
		assertEquals("com.priberio.ui.WelcomeScreen", welcome.getComponent().getClassName());
		int refresh = server().received().lastIndexOf("POST oauth/refresh");
		// The shared-token request must come after the refresh, which shows the app logged out and
		// started over. refresh >= 0 is needed because -1 would let the first comparison pass
		// whenever any shared request was logged.
		assertTrue(server().received().lastIndexOf("POST oauth/shared") > refresh && refresh >= 0);
	}

	@Test
	public void failedMeFetchLogsOutAndStartsOver() throws Exception {
		// No refresh is due and no profile is stored: the profile is fetched, and the server refuses the token.
		StartPath.storeSession("stale", "stale", System.currentTimeMillis() + 30 * DAY);
		Intent welcome = next(launch());
		assertEquals("com.priberio.ui.WelcomeScreen", welcome.getComponent().getClassName());
		// The comparison of last positions shows a fresh shared-token request followed the refused
		// profile fetch.
		assertTrue(server().received().lastIndexOf("POST oauth/shared") > server().received().lastIndexOf("GET api/me"));
	}

	@Test
	public void signUpChecksUsernameAndOpensOnboarding() throws Exception {
		Activity welcome = open(next(launch()));
		welcome.findViewById(R.id.signup_btn).performClick();
		// The intent is kept because the sign-up result is later handed back to the welcome screen
		// under the same intent.
		Intent signupIntent = next(welcome);
		Activity signup = open(signupIntent);
		// Each field is checked when it loses focus; the username also with the server.
		int[] fields = { R.id.first_name, R.id.last_name, R.id.username, R.id.email, R.id.password };
		String[] texts = { "Sam", "Lee", "samlee", "sam@example.com", "secret1" };
		for (int i = 0; i < fields.length; i++) {
			// Focusing a field takes focus from the previous one, and that triggers the previous
			// field's check, so each field is checked one step after it is typed.
			signup.findViewById(fields[i]).requestFocus();
			type(signup, fields[i], texts[i]);
		}
		// Moving focus back to the first name makes the password, the last of the five fields,
		// lose focus and be checked.
		signup.findViewById(R.id.first_name).requestFocus();
		// A picture picked from the gallery goes up with the sign-up (the device has its camera folder).
		new File(com.priberio.camera.ImageManager.imageDirectory).mkdirs();
		signup.findViewById(R.id.pick_profile_pic_btn).performClick();
		File picture = File.createTempFile("sam", ".jpg");
		FileOutputStream out = new FileOutputStream(picture);
		// A real 64×64 JPEG at quality 90 is written so the picked file decodes as an image; the
		// stream is closed before the file is handed over.
		Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// next(signup) is the picker intent the button started. receiveResult answers it with
		// RESULT_OK and the file's Uri, as a gallery would.
		shadowOf(signup).receiveResult(next(signup), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The button takes taps once every field is valid, the username by the server's answer.
		MeTabPath.await(() -> signup.findViewById(R.id.signup_btn).hasOnClickListeners());
		signup.findViewById(R.id.signup_btn).performClick();
		// settle lets the sign-up request and its callbacks finish before the result code is read.
		settle(signup);
		assertTrue(server().received().contains("PUT api/utils/checkusername"));
		assertEquals(Activity.RESULT_OK, shadowOf(signup).getResultCode());
		// The picture URL the session holds after sign-up must answer 200, which shows the picture
		// reached the server.
		HttpURLConnection userpic = (HttpURLConnection) new URL(UserSession.getInstance().getUserPicUrl()).openConnection();
		assertEquals(200, userpic.getResponseCode());
		// Robolectric does not pass results between activities on its own, so the sign-up result
		// is delivered to the welcome screen by hand.
		shadowOf(welcome).receiveResult(signupIntent, Activity.RESULT_OK, shadowOf(signup).getResultIntent());
		assertEquals("com.priberio.ui.openingmove.ImportFriendsScreen", next(welcome).getComponent().getClassName());
	}

	@Test
	public void backFromSignUpLogsOneCancel() throws Exception {
		Activity welcome = open(next(launch()));
		welcome.findViewById(R.id.signup_btn).performClick();
		// setup() runs the activity through create, start, resume and visible, and leaves a
		// controller that can still drive pause and stop.
		ActivityController<SignupScreen> signup = Robolectric.buildActivity(SignupScreen.class, next(welcome)).setup();
		signup.get().onBackPressed();
		// Back is followed by pause and stop so that any lifecycle step that could log a second
		// cancel gets its chance to run.
		signup.pause().stop();
		List<String> cancels = new ArrayList<String>();
		// Only analytics lines starting with signup_cancel are kept. The expected text is a
		// one-element list's toString, so zero or two cancels both fail.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent"))
			if (item.msg.startsWith("signup_cancel"))
				cancels.add(item.msg);
		assertEquals("[signup_cancel {cancel_type=back_button}]", cancels.toString());
	}

	@Test
	public void passwordLoginRefusesWrongPasswordAndOpensTheApp() throws Exception {
		// Lena follows someone already, so the app opens rather than the friend import.
		server().follow(server().addUser("lena", "lena@example.com", "secret1"), server().addUser("mo", "mo@example.com", "secret1"));
		Activity welcome = open(next(launch()));
		welcome.findViewById(R.id.login_btn).performClick();
		Intent loginIntent = next(welcome);
		Activity login = open(loginIntent);
		type(login, R.id.username, "lena");
		type(login, R.id.password, "wrong");
		login.findViewById(R.id.login_btn).performClick();
		settle(login);
		// toastText reads the latest toast; after a wrong password the login screen stays open.
		assertEquals(login.getString(R.string.login_screen_login_failed), toastText());
		type(login, R.id.password, "secret1");
		login.findViewById(R.id.login_btn).performClick();
		settle(login);
		// A correct password finishes the login screen, and its result is then delivered to the
		// welcome screen by hand.
		assertTrue(login.isFinishing());
		shadowOf(welcome).receiveResult(loginIntent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
		assertEquals("com.priberio.ui.fragmenttabs.MainTabActivity", next(welcome).getComponent().getClassName());
	}

	@Test
	public void resetPasswordShowsServersAnswer() throws Exception {
		server().addUser("omar", "omar@example.com", "secret1");
		Activity welcome = open(next(launch()));
		welcome.findViewById(R.id.login_btn).performClick();
		Activity login = open(next(welcome));
		login.findViewById(R.id.forgot_my_password).performClick();
		Activity forgot = open(next(login));
		type(forgot, R.id.forgot_password_field, "nobody@example.com");
		forgot.findViewById(R.id.forgot_password_reset_password_btn).performClick();
		settle(forgot);
		// For an address no user has, the toast shows the server's own message text rather than a
		// packaged string.
		assertEquals("No account uses this email address", toastText());
		type(forgot, R.id.forgot_password_field, "omar@example.com");
		forgot.findViewById(R.id.forgot_password_reset_password_btn).performClick();
		settle(forgot);
		// A known address makes the request succeed, which finishes the screen.
		assertTrue(forgot.isFinishing());
	}

	@Test
	public void mainTabsOpenTheirRootFragments() throws Exception {
		server().addUser("tina", "tina@example.com", "secret1");
		JSONObject tokens = StartPath.login("tina", "secret1");
		StartPath.storeSession(tokens.getString("access_token"), tokens.getString("refresh_token"), System.currentTimeMillis() + 30 * DAY);
		// A token valid for 30 more days needs no refresh, so the launch reaches the tab activity.
		TabActivity main = (TabActivity) open(next(launch()));
		TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
		// Each tab starts its root activity, which names the tab's root fragment. (Robolectric's
		// tab host does not start a tab's activity itself.)
		String[][] tabs = { { "MY_FEED", "MyFeedTabFragment" }, { "DISCOVER", "DiscoverTabFragment" },
				{ "NEWS", "NotificationsConversationsTabFragment" }, { "ME", "MeTabFragment" } };
		for (String[] tab : tabs) {
			// The tab spec's content is an intent naming the tab's root activity; Shadow.extract
			// reaches the spec's shadow so that intent can be read.
			Intent content = Shadow.<ShadowTabHost.ShadowTabSpec>extract(shadowOf(host).getSpecByTag(tab[0])).getContentAsIntent();
			// The activity is only built, not taken through its lifecycle, and the fragment class
			// name is read from that instance.
			RootTabActivity root = (RootTabActivity) Robolectric.buildActivity(Class.forName(content.getComponent().getClassName()).asSubclass(Activity.class)).get();
			// The tab tag serves as the assertion message, so a failure names the tab.
			assertEquals(tab[0], "com.priberio.ui.fragmenttabs." + tab[1], root.getFragmentClassName());
		}
		// The main activity stays open after all four tabs have been inspected.
		assertFalse(main.isFinishing());
	}

	/**
	 * setText fills the field without key events or a focus change, so checks tied to focus only
	 * run when focus moves elsewhere.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}

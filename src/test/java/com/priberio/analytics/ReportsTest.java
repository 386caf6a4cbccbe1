/*
 * Checks that an app-open event is logged under the Flurry tag and a failed login under the
 * BugSense tag, reading both through Robolectric's ShadowLog. The test walks from launch through
 * the welcome screen to login and fails a login. It then writes a configuration value that turns
 * handled-exception reports off and fails again, expecting a second toast but no new report.
 */
package com.priberio.analytics;

import static com.priberio.ui.StartPath.launch;
import static com.priberio.ui.StartPath.next;
import static com.priberio.ui.StartPath.open;
import static com.priberio.ui.StartPath.server;
import static com.priberio.ui.StartPath.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.priberio.R;
import com.priberio.ui.StartPath;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Analytics events reach the analytics stand-in (Flurry), and handled errors the error reports' (BugSense) while the configuration turns them on. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
	@BeforeClass
	public static void startServer() throws Exception {
		server();
	}

	/** What the stand-in of that tag has been told: messages, with the reported exception's message. */
	private static List<String> told(String tag) {
		List<String> told = new ArrayList<String>();
		// An item without a throwable adds only its message; with one, the throwable's message
		// follows after a space, which the endsWith check below relies on.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			told.add(item.msg + (item.throwable == null ? "" : " " + item.throwable.getMessage()));
		return told;
	}

	private static void logIn(Activity login, String password) throws Exception {
		((EditText) login.findViewById(R.id.username)).setText("rex");
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		// The toast and logs are read right after, so the login's work is settled first.
		settle(login);
	}

	@Test
	public void appOpenIsLoggedAndAFailedLoginReportedWhileTheConfigurationAsks() throws Exception {
		server().addUser("rex", "rex@example.com", "secret1");
		Activity welcome = open(next(launch()));
		// The first Flurry message must be app_open with type=launch among its parameters.
		assertTrue(told("FlurryAgent").toString(), told("FlurryAgent").get(0).matches("app_open \\{.*type=launch.*\\}"));
		welcome.findViewById(R.id.login_btn).performClick();
		Activity login = open(next(welcome));
		logIn(login, "wrong");
		assertEquals(login.getString(R.string.login_screen_login_failed), StartPath.toastText());
		List<String> reported = told("BugSenseHandler");
		assertTrue(reported.toString(), reported.get(reported.size() - 1).endsWith(" Private access token fetching failed : No value for access_token"));
		// A configuration that turns the reports off, as the server may serve it.
		login.getSharedPreferences("configuration_file", 0).edit().putString("Misc.TrackHandledExceptionsOnBugsense", "false").commit();
		logIn(login, "wrong again");
		// A second toast shows the failed login still reached the user; the unchanged list shows
		// it was not reported.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(reported, told("BugSenseHandler"));
	}
}

/*
 * Takes a new user through the older screens from the home-screen widget: two-step registration
 * with one rejected username, suggestions, logout from settings, and login with a wrong password
 * and then the right one. OlderPath opens each screen from the intent the previous one started and
 * keeps it open until closeAll after the test. The shared server holds the accounts, and a
 * simulated GPS fix supplies the location for the second step.
 */
package com.priberio.screen;

import static com.priberio.screen.OlderPath.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import com.priberio.R;
import com.priberio.screen.dashboard.DashBoardScreen;
import com.priberio.session.UserSession;
import com.priberio.stubserver.StubServer;
import com.priberio.ui.MeTabPath;
import com.priberio.ui.StartPath;
import com.priberio.widget.WidgetHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The older sign-up in two steps, logout from the settings, and login, from the static widget. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.class)
public class AccountTest {

	@After
	public void closeScreens() {
		// Destroys every screen still open so that its timers and threads do not run into the next
		// test.
		closeAll();
	}

	private static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	@Test
	public void signUpInTwoStepsLogOutAndLogInAgain() throws Exception {
		StubServer.shared().addUser("ann", "ann@example.com", "secret1");
		// A simulated GPS fix that the second registration step turns into its location text.
		Location london = new Location(LocationManager.GPS_PROVIDER);
		london.setLatitude(51.51);
		london.setLongitude(-0.12);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(london);
		View widget = widget();

		// The widget's feed button opens the login screen, and its sign-up button opens the first
		// step.
		Activity first = click(tap(widget, R.id.feed), R.id.login_screen_signup_button, RegistrationScreen.class);
		type(first, R.id.first_name_field, "Dora");
		type(first, R.id.last_name_field, "Quill");
		type(first, R.id.username_field, "ann");
		type(first, R.id.email_field, "dora@example.com");
		type(first, R.id.password_field, "secret4");
		first.findViewById(R.id.bt_next).performClick();
		// Settling lets the rejected request finish and its toast appear before the toast is read.
		StartPath.settle(first);
		// That username already belongs to the account added to the server above, so the server
		// rejects it.
		assertEquals("Please check your details: The username ann is already taken", StartPath.toastText());
		type(first, R.id.username_field, "dora");
		Activity second = click(first, R.id.bt_next, RegistrationStepTwoScreen.class);
		// The second step fills in where the phone is.
		MeTabPath.await(() -> "London, United Kingdom".equals(((EditText) second.findViewById(R.id.location_field)).getText().toString()));
		Activity suggestions = click(second, R.id.bt_next, SuggestionsScreen.class);
		// Completing the second step signs the new user in, before suggestions are even answered.
		assertTrue(UserSession.getInstance().isLoggedIn());
		assertEquals("dora", UserSession.getInstance().getUsername());

		Activity dashboard = click(suggestions, R.id.done_btn, DashBoardScreen.class);
		// Logout from the settings screen returns to the dashboard signed out.
		dashboard = click(menu(dashboard, R.id.settings, SettingsScreen.class), R.id.logout_button, DashBoardScreen.class);
		assertFalse(UserSession.getInstance().isLoggedIn());

		Activity login = click(dashboard, R.id.login_button, LoginScreen.class);
		type(login, R.id.login_screen_username_editbox, "dora");
		type(login, R.id.login_screen_password_editbox, "secret1");
		login.findViewById(R.id.login_screen_login_button).performClick();
		StartPath.settle(login);
		// The new account's password is secret4, while secret1 belongs to the other account, so
		// this login fails.
		assertEquals("Login failed: Wrong username or password", StartPath.toastText());
		type(login, R.id.login_screen_password_editbox, "secret4");
		click(login, R.id.login_screen_login_button, DashBoardScreen.class);
		assertEquals("dora", UserSession.getInstance().getUsername());
	}
}

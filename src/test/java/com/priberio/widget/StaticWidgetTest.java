/*
 * Creates the static widget through Robolectric's widget manager shadow with WidgetHost installed,
 * then taps its buttons and checks the activity intent each tap records. A user is added to the
 * shared StubServer first, so the login screen reached from the widget can sign in. After the
 * login, the same widget's buttons open their own screens. tap and assertOpens are package-level
 * so that LiveWidgetTest uses them too.
 */
package com.priberio.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.priberio.R;
import com.priberio.screen.AroundMeScreen;
import com.priberio.screen.LiveScreen;
import com.priberio.screen.LoginScreen;
import com.priberio.screen.dashboard.DashBoardScreen;
import com.priberio.screen.feedscreen.FeedScreen;
import com.priberio.screen.upload.ChooseMediaTypeScreen;
import com.priberio.session.UserSession;
import com.priberio.stubserver.StubServer;
import com.priberio.ui.StartPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The static home-screen widget as the widget host runs it: its update, then the buttons' intents.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.class)
public class StaticWidgetTest {

	/** The screen a tap on the widget's button opens (null for none). */
	static Intent tap(View widget, int button) {
		// Idling the main looper runs whatever the click posted. getNextStartedActivity then
		// consumes the most recent recorded start, so a later tap never reads an earlier tap's
		// intent.
		widget.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void assertOpens(Class<?> screen, Intent intent) {
		// A null intent fails with a message naming the expected screen, before its component is
		// read.
		assertNotNull("no screen opened, " + screen.getSimpleName() + " expected", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	/** A logged-out user taps the widget: the older login screen comes where a login is needed; signed in there, every button opens its screen. */
	@Test
	public void buttonsOpenTheirScreensTheOlderLoginWhereALoginIsNeeded() throws Exception {
		StubServer.shared().addUser("walt", "walt@example.com", "secret1");
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("356938035643809");
		ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		View widget = host.getViewFor(host.createWidget(StaticWidget.class, R.layout.widget_static));

		assertOpens(LiveScreen.class, tap(widget, R.id.live));
		// Live opens without a session, while feed and dashboard both give the login screen. The
		// feed tap's intent is kept to start that screen.
		Intent login = tap(widget, R.id.feed);
		assertOpens(LoginScreen.class, login);
		assertOpens(LoginScreen.class, tap(widget, R.id.dashboard));

		Activity loginScreen = Robolectric.buildActivity(LoginScreen.class, login).setup().get();
		((EditText) loginScreen.findViewById(R.id.login_screen_username_editbox)).setText("walt");
		((EditText) loginScreen.findViewById(R.id.login_screen_password_editbox)).setText("secret1");
		loginScreen.findViewById(R.id.login_screen_login_button).performClick();
		// The screen the login leads to is taken from StartPath.next and must be the dashboard,
		// with the session now holding walt.
		assertOpens(DashBoardScreen.class, StartPath.next(loginScreen));
		assertTrue(UserSession.getInstance().isLoggedIn());
		assertEquals("walt", UserSession.getInstance().getUsername());

		assertOpens(DashBoardScreen.class, tap(widget, R.id.dashboard));
		assertOpens(FeedScreen.class, tap(widget, R.id.feed));
		Intent upload = tap(widget, R.id.upload);
		assertOpens(ChooseMediaTypeScreen.class, upload);
		// Upload and shoot open the same screen and differ only in is_shoot_chooser. Each default
		// is the opposite of the expected value, so a missing extra fails the check.
		assertFalse(upload.getBooleanExtra("is_shoot_chooser", true));
		Intent shoot = tap(widget, R.id.shoot);
		assertOpens(ChooseMediaTypeScreen.class, shoot);
		assertTrue(shoot.getBooleanExtra("is_shoot_chooser", false));

		// Around me needs a position: without one a toast asks to turn location on.
		assertNull(tap(widget, R.id.around_me));
		// The expected text is read from the string resource through the login activity, used as a
		// Context.
		assertEquals(loginScreen.getString(R.string.turn_on_gps_module_alert_message), ShadowToast.getTextOfLatestToast());
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(51.5);
		here.setLongitude(-0.12);
		// The simulated GPS fix gives the widget a position, so the next around-me tap opens the
		// screen and passes the latitude as a string extra.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(here);
		Intent aroundMe = tap(widget, R.id.around_me);
		assertOpens(AroundMeScreen.class, aroundMe);
		assertEquals("51.5", aroundMe.getStringExtra("latitude"));
	}
}

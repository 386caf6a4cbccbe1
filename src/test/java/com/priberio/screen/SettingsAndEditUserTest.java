/*
 * Checks connecting social accounts on the settings screen, the vibrate-on-push option, and saving
 * the user's details, reading each result back from the server or from a new controller. connect
 * counts how many times a request already appears in the server's log before tapping, then waits
 * until that count grows, the latest dialog is closed and the view shows the expected label. The
 * details are saved twice: a taken username is refused with a toast, then the form is filled again
 * and the server's me payload must hold the new location, gender and birth date.
 */
package com.priberio.screen;

import static com.priberio.screen.OlderPath.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.priberio.R;
import com.priberio.data.notifications.NotificationsController;
import com.priberio.screen.dashboard.DashBoardScreen;
import com.priberio.stubserver.StubServer;
import com.priberio.ui.MeTabPath;
import com.priberio.ui.StartPath;
import com.priberio.widget.WidgetHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The older settings (social links, push options) and the user's details, from the static widget's dashboard. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.class)
public class SettingsAndEditUserTest {

	@After
	public void closeScreens() {
		closeAll();
	}

	/** Taps the connect view and waits until the server has the call, the screen's dialogs are gone and the view reads the string of that id. */
	private static void connect(Activity settings, int view, String call, int text) throws Exception {
		// Counting before the tap lets the same request be expected a second time: the Twitter
		// POST goes to the same plugins path as the earlier Facebook POST.
		int before = Collections.frequency(StartPath.server().received(), call);
		settings.findViewById(view).performClick();
		// Only connecting Twitter needs the browser step that MeTabPath.browseTwitter completes;
		// the DELETE that disconnects it does not.
		if (view == R.id.twitter_connect_view && call.startsWith("POST")) {
			MeTabPath.browseTwitter();
		}
		MeTabPath.await(() -> Collections.frequency(StartPath.server().received(), call) > before
				&& !ShadowDialog.getLatestDialog().isShowing() && shown(settings.findViewById(view)).contains(settings.getString(text)));
	}

	private static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	private static java.util.List<String> shown(View view) {
		return StartPath.texts(view, new java.util.ArrayList<String>());
	}

	@Test
	public void socialLinksPushOptionsAndTheUsersDetails() throws Exception {
		StubServer server = StubServer.shared();
		long ann = server.addUser("ann", "ann@example.com", "secret1");
		server.addUser("bob", "bob@example.com", "secret2");
		MeTabPath.setAccounts(701);
		View widget = widget();

		Activity settings = menu(signIn(widget, "ann", "secret1"), R.id.settings, SettingsScreen.class);
		String plugins = "api/v1/users/" + ann + "/plugins";
		connect(settings, R.id.facebook_connect_view, "POST " + plugins, R.string.settings_screen_social_settings_connected_text);
		connect(settings, R.id.twitter_connect_view, "POST " + plugins, R.string.settings_screen_social_settings_connected_text);
		// Disconnecting Twitter sends a DELETE to the twitter path under plugins, and the label
		// returns to not connected.
		connect(settings, R.id.twitter_connect_view, "DELETE " + plugins + "/twitter", R.string.settings_screen_social_settings_not_connected_text);
		settings.findViewById(R.id.vibrate_on_push).performClick();
		// The option is read through a new NotificationsController rather than from the screen, so
		// the choice must be stored outside the view.
		assertFalse(new NotificationsController(settings).isVibrateOnPush());

		// The details: a username taken is refused; the rest saved, as the main version reads them.
		Activity me = touch(click(settings, R.id.settings_button, DashBoardScreen.class), R.id.me_thumb_wrapper, UserLoggedInScreen.class);
		Activity edit = click(me, R.id.user_edit_profile_button, EditUserScreen.class);
		// The form opens with the email already filled in from the signed-in account.
		assertEquals("ann@example.com", ((EditText) edit.findViewById(R.id.email_field)).getText().toString());
		type(edit, R.id.username_field, "bob");
		edit.findViewById(R.id.bt_done).performClick();
		// The screen is settled before the toast is read, so the reply to the rejected save has
		// arrived.
		StartPath.settle(edit);
		// The expected toast is the resource prefix, a colon and space, the server's message, and
		// a trailing newline.
		assertEquals(edit.getString(R.string.toast_edit_unsuccessful) + ": The username bob is already taken\n", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.username_field, "ann");
		type(edit, R.id.first_name_field, "Ann");
		type(edit, R.id.last_name_field, "Lee");
		type(edit, R.id.location_field, "Leeds");
		edit.findViewById(R.id.female_radio).performClick();
		edit.findViewById(R.id.birthday_field).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at zero, so month 4 is May and the server is expected to return
		// 1990-05-15.
		picker.updateDate(1990, 4, 15);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MeTabPath.idle(0);
		awaitShown(touch(click(edit, R.id.bt_done, DashBoardScreen.class), R.id.me_thumb_wrapper, UserLoggedInScreen.class), "Ann Lee");
		JSONObject main = new JSONObject(MeTabPath.call(StartPath.login("ann", "secret1").getString("access_token"), "GET", "me", "")).getJSONObject("payload");
		// Choosing the female radio button is expected to read back as gender 1.
		assertEquals("Leeds 1 1990-05-15", main.getString("location") + " " + main.getString("gender") + " " + main.getString("birth_date"));
	}
}

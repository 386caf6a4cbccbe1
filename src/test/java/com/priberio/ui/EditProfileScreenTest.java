/*
 * Robolectric tests that open the Edit info screen from the Me tab's action sheet, fill its fields
 * and check what the server then stores or receives. openEditInfo and checkUsername start screens
 * by taking the intent the previous screen recorded and opening it through StartPath. pickBirthday
 * fixes the clock before using the date picker, so age limits are judged against NOW.
 * checkUsername keeps its intent in the static usernameIntent, which lets a test hand the username
 * screen's result back to the edit screen. endRun resets StartPath after each test.
 */
package com.priberio.ui;

import static com.priberio.ui.MeTabPath.await;
import static com.priberio.ui.MeTabPath.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.TextView;

import com.priberio.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Edit info from the Me tab's action sheet, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileScreenTest {
	/** 15 June 2030, noon UTC: the device's clock (Robolectric's starts in 1970). */
	private static final long NOW = 1907755200000L;

	/**
	 * JUnit runs this after each test, even a failed one.
	 */
	@After
	public void endRun() throws Exception {
		StartPath.reset();
	}

	private static Activity openEditInfo(String username) throws Exception {
		Activity me = MeTabPath.open(username);
		MeTabPath.menu(me, me.getString(R.string.action_btn_me_tab_edit_info));
		// Robolectric records the started activity instead of launching it, so the recorded intent
		// is opened here.
		return StartPath.open(shadowOf(me).getNextStartedActivity());
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void pickBirthday(Activity edit, int year, int month, int day) throws Exception {
		// The clock is set before the click, so the picker and the age check both measure from
		// NOW.
		SystemClock.setCurrentTimeMillis(NOW);
		edit.findViewById(R.id.birthday_container).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based here: 1990, 4, 20 is 20 May 1990, which the server stores as
		// 1990/05/20.
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
	}

	private static String chosenBirthday(Activity edit) {
		return ((TextView) edit.findViewById(R.id.choosen_birthday)).getText().toString();
	}

	/**
	 * Holds the intent from the latest checkUsername call; each call overwrites it.
	 */
	private static Intent usernameIntent;

	/** The name ChangeUsernameScreen checks; it hands back the accepted one. */
	private static Activity checkUsername(Activity edit, String username) throws Exception {
		edit.findViewById(R.id.username_btn).performClick();
		usernameIntent = shadowOf(edit).getNextStartedActivity();
		Activity screen = StartPath.open(usernameIntent);
		type(screen, R.id.change_username_check_username_field, username);
		screen.findViewById(R.id.change_username_check_availability).performClick();
		idle(0);
		return screen;
	}

	@Test
	public void editedProfileReachesTheServer() throws Exception {
		Activity edit = openEditInfo("ednas");
		type(edit, R.id.first_name, "Edna");
		type(edit, R.id.last_name, "Mode");
		type(edit, R.id.bio, "Designer");
		edit.findViewById(R.id.gender_radio_female).performClick();
		pickBirthday(edit, 1990, 4, 20);
		// The location the device knows, named by the server.
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(51.51);
		here.setLongitude(-0.12);
		LocationManager locations = (LocationManager) edit.getSystemService(Context.LOCATION_SERVICE);
		// Every provider gets the same point, so whichever one the screen queries returns it.
		for (String provider : locations.getAllProviders()) {
			shadowOf(locations).setLastKnownLocation(provider, here);
		}
		edit.findViewById(R.id.location_icon).performClick();
		await(() -> "London, United Kingdom".equals(((EditText) edit.findViewById(R.id.location)).getText().toString()));
		Activity usernameScreen = checkUsername(edit, "ednamode");
		await(() -> usernameScreen.isFinishing());
		// The finished screen's result is delivered by hand under its own intent; this is how the
		// edit screen learns the accepted name.
		shadowOf(edit).receiveResult(usernameIntent, Activity.RESULT_OK, shadowOf(usernameScreen).getResultIntent());
		edit.findViewById(R.id.signup_btn).performClick();
		await(() -> edit.isFinishing());

		JSONObject me = MeTabPath.get("me");
		assertEquals("ednamode Edna Mode Designer 1 1990/05/20 London, United Kingdom", me.getString("username") + " "
				+ me.getString("first_name") + " " + me.getString("last_name") + " " + me.getString("bio") + " "
				+ me.getString("gender") + " " + me.getString("birth_date") + " " + me.getString("location"));
	}

	@Test
	public void editingOnlyTheNameKeepsTheStoredGender() throws Exception {
		Activity me = MeTabPath.open("gerdas");
		// Each round opens a fresh edit screen from the same Me tab.
		for (String name : new String[] { "Gerda", "Greta" }) {
			MeTabPath.menu(me, me.getString(R.string.action_btn_me_tab_edit_info));
			Activity edit = StartPath.open(shadowOf(me).getNextStartedActivity());
			type(edit, R.id.first_name, name);
			type(edit, R.id.last_name, "Berg");
			// Female is picked the first time only; the second edit changes the name alone.
			if (name.equals("Gerda")) {
				edit.findViewById(R.id.gender_radio_female).performClick();
			}
			edit.findViewById(R.id.signup_btn).performClick();
			await(() -> edit.isFinishing());
		}
		JSONObject stored = MeTabPath.get("me");
		// A gender of 1 after the second save shows that an edit which leaves gender untouched
		// keeps the stored value.
		assertEquals("Greta 1", stored.getString("first_name") + " " + stored.getString("gender"));
	}

	@Test
	public void underThirteenAndBadUsernamesAreRefusedBeforeTheServer() throws Exception {
		Activity edit = openEditInfo("ugolino");
		// 13 on 15 June 2030: born 15 June 2017 or before.
		int[][] refused = { { 2017, 5, 16 }, { 2017, 6, 1 }, { 2020, 0, 1 } };
		// Month 5 is June: 16 June 2017 is one day short of 13 on NOW, so the date is refused and
		// the field stays empty.
		for (int[] day : refused) {
			pickBirthday(edit, day[0], day[1], day[2]);
			assertEquals(edit.getString(R.string.signup_screen_too_young_user_message), ShadowToast.getTextOfLatestToast());
			assertEquals("", chosenBirthday(edit));
		}
		// Exactly 13 on NOW is accepted, so the limit is inclusive.
		pickBirthday(edit, 2017, 5, 15);
		assertTrue(chosenBirthday(edit).contains("2017"));

		// Only requests made after this count are searched at the end, so earlier traffic cannot
		// affect the result.
		int checks = StartPath.server().received().size();
		// 5 to 20 letters or digits: other names are refused with the rule they break.
		Object[][] usernames = { { "ugo1", R.string.change_username_screen_empty_username_error_text },
				{ "ugo_1", R.string.change_username_screen_chars_error_text }, { "", R.string.change_username_screen_empty_username_error_text } };
		// The four-character name gets the empty-name message, while the name with an underscore
		// gets the characters message.
		for (Object[] username : usernames) {
			Activity screen = checkUsername(edit, (String) username[0]);
			assertEquals(edit.getString((Integer) username[1]), ShadowToast.getTextOfLatestToast());
			// An unfinished screen means no name was accepted.
			assertFalse(screen.isFinishing());
		}
		assertFalse(StartPath.server().received().subList(checks, StartPath.server().received().size()).contains("POST api/me/username"));
	}
}

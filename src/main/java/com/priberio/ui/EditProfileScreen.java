/*
 * Reuses the signup form to edit the signed-in user's profile: onCreate fills the fields from
 * MeStore, hides the password and terms sections and wires the listeners. The done button first
 * sends an UpdateUsernameRequest if the username differs from the session. It then uses
 * allFieldsValid, which here means "some other value differs from UserSession", to pick a path:
 * close the screen, wait for the username callback, or pass the click on to the parent. The
 * overrides onRegistering and submitSignup fill ProfileUpdateParams and send UpdateMeRequest.
 * Network results come back through the static callback classes, which hold the screen and update
 * it on the UI thread.
 */
package com.priberio.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.database.MeStore;
import com.priberio.global.GlobalContext;
import com.priberio.location.LocationHelper;
import com.priberio.media.CacheUtils;
import com.priberio.media.ImageLoader;
import com.priberio.media.ImageSize;
import com.priberio.network.request.Callback;
import com.priberio.network.request.GetVerbalLocationRequest;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.request.ProfileUpdateParams;
import com.priberio.network.request.UpdateMeRequest;
import com.priberio.network.request.UpdateUsernameRequest;
import com.priberio.network.request.UsernameResponse;
import com.priberio.network.response.MeWrapperResult;
import com.priberio.network.response.TitleResult;
import com.priberio.scheme.PriberioMe;
import com.priberio.session.Gender;
import com.priberio.session.UserSession;
import com.priberio.ui.fragmenttabs.MainTabActivity;

import java.util.Arrays;
import java.util.Calendar;

public class EditProfileScreen extends SignupScreen implements
		CompoundButton.OnCheckedChangeListener,
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Id passed to showDialog from the birthday click and matched in onCreateDialog.
	 */
	private static final int DIALOG_PICK_BIRTHDAY_DATE = 100;

	/**
	 * Kept in step with the radio buttons by the RadioGroup listener and mapped to a numeric code
	 * in onRegistering.
	 */
	protected Gender gender = Gender.UNDEFINED;

	protected RadioButton maleRadio;
	protected RadioButton femaleRadio;
	protected String bioString;
	protected RadioGroup genderGroup;
	/**
	 * Set by a radio click and cleared by any check-state change. CompoundButton toggles before
	 * the click listener runs, so clicking an unchecked radio checks it (clearing this flag) and
	 * then arms it; a second click on the now-checked radio causes no state change, finds the flag
	 * set and clears the group.
	 */
	private boolean genderToggleArmed;
	/**
	 * Set on any gender change and never reset, so switching gender and back still counts as a
	 * change in allFieldsValid.
	 */
	private boolean hasChanged;
	/**
	 * Null until a birthday is loaded or picked; onCreateDialog falls back to a default date while
	 * it is null.
	 */
	private Calendar birthdayCalendar;
	protected TextView birthdayView;
	/**
	 * Snapshot of the profile image taken when the pick button is clicked; a different drawable
	 * later counts as a new picture.
	 */
	private Drawable pickedDrawable;
	protected TextView chosenBirthdayView;
	protected EditText locationField;
	private ImageLoader profilePicLoader;
	protected EditText bioField;
	protected FrameLayout birthdayContainer;
	protected String birthdayString;
	protected String locationString;

	/**
	 * The order of steps matters here: the views must be found before they are filled from
	 * MeStore, and the listeners are attached last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The username field is not directly editable
		usernameField.setFocusable(false);

		// Set the done button text
		signupButton.setText(R.string.done);
		// The edit starts from data that is already valid, so the done button is usable at once.
		enableSignupButton();

		// Mark all fields as valid
		Arrays.fill(fieldValid, true);

		// Password and terms only apply to signup; the optional info, bio and title blocks are
		// shown only for editing.
		findViewById(R.id.password_container).setVisibility(View.GONE);
		findViewById(R.id.priberio_terms_of_use_separator).setVisibility(View.GONE);
		findViewById(R.id.priberio_terms_of_use_container).setVisibility(View.GONE);
		findViewById(R.id.optional_info_container).setVisibility(View.VISIBLE);

		findViewById(R.id.bio_separator).setVisibility(View.VISIBLE);
		findViewById(R.id.bio_container).setVisibility(View.VISIBLE);
		findViewById(R.id.additional_info_title).setVisibility(View.VISIBLE);

		bioField = (EditText) findViewById(R.id.bio);
		birthdayView = (TextView) findViewById(R.id.birthday);
		chosenBirthdayView = (TextView) findViewById(R.id.choosen_birthday);
		birthdayContainer = (FrameLayout) findViewById(R.id.birthday_container);
		locationField = (EditText) findViewById(R.id.location);
		genderGroup = (RadioGroup) findViewById(R.id.gender_group);
		maleRadio = (RadioButton) findViewById(R.id.gender_radio_male);
		femaleRadio = (RadioButton) findViewById(R.id.gender_radio_female);
		// MeStore.init runs before getMe so that the stored profile is available.
		MeStore.init();
		PriberioMe me = MeStore.getMe();

		firstNameField.setText(me.getFirstname());
		lastNameField.setText(me.getLastname());
		usernameField.setText(me.getUsername());
		emailField.setText(me.getEmailAddress());
		bioField.setText(me.getBiographyText());
		// Without a birthday, birthdayCalendar and birthdayString stay null, and onRegistering
		// then sends an empty birthDate.
		if (me.getBirthday() != null) {
			Calendar birthday = Calendar.getInstance();
			birthday.setTime(me.getBirthday());
			setBirthday(birthday);
		}

		// The username field is not focusable, so this button is brought above it to take the taps
		// that open ChangeUsernameScreen.
		findViewById(R.id.username_btn).bringToFront();
		findViewById(R.id.username_btn).setOnClickListener(this);

		// The radios are checked here before any listener is attached at the end of onCreate, so
		// loading a saved gender neither sets hasChanged nor disarms the toggle.
		gender = me.getGender();
		if (me.getGender() == Gender.MALE) {
			maleRadio.setChecked(true);
			maleRadio.setSelected(true);
		} else if (me.getGender() == Gender.FEMALE) {
			femaleRadio.setChecked(true);
			femaleRadio.setSelected(true);
		}
		locationField.setText(me.getLocation());

		profilePicLoader = GlobalContext.getImageCacheForSize(ImageSize.BIG);

		profilePicLoader.load(me.getLargeUserPicUrl(), profileImage);

		profileImage.setOnClickListener(this);
		maleRadio.setOnClickListener(this);
		femaleRadio.setOnClickListener(this);
		maleRadio.setOnCheckedChangeListener(this);
		femaleRadio.setOnCheckedChangeListener(this);
		genderGroup.setOnCheckedChangeListener(this);
		birthdayContainer.setOnClickListener(this);

	}

	@Override
	protected final void setLayout() {
		setContentView(R.layout.edit_user_profile_screen);
	}

	/**
	 * Despite its name, returns true when at least one editable value differs from UserSession.
	 * The username is not compared here because it has its own request. The birthday is compared
	 * in exact milliseconds, so a time-of-day difference also counts. The picture counts only
	 * after a pick snapshot has been taken.
	 */
	protected final boolean allFieldsValid() {
		final UserSession session = UserSession.getInstance();

		return (
				!TextUtils.equals(firstNameField.getText(), session.getFirstName()) ||
				!TextUtils.equals(lastNameField.getText(), session.getLastName()) ||
				!TextUtils.equals(emailField.getText(), session.getEmailAddress()) ||
				!TextUtils.equals(locationField.getText(), session.getLocation()) ||
				hasChanged ||
    			(birthdayCalendar != null && birthdayCalendar.getTimeInMillis() != session.getBirthdayMillis()) ||
    			(pickedDrawable != null && profileImage.getDrawable() != pickedDrawable) ||
				!TextUtils.equals(bioField.getText(), session.getBiographyText())
				);
	}

	/**
	 * Always passes false, so no password error is shown, since this screen has no password.
	 */
	@Override
	protected final void showValidationErrors(boolean passwordValidationError) {
		super.showValidationErrors(false);
	}

	/**
	 * Called with the params before submitSignup. It sends birthDate as yyyy/MM/dd or an empty
	 * string, and the gender code as "2" for male, "1" for female and "0" for undefined.
	 */
	@Override
	protected final void onRegistering(final ProfileUpdateParams params) {
		locationString = locationField.getText().toString();
		bioString = bioField.getText().toString();
		params.birthDate = birthdayString == null ? "" : birthdayString;
		params.location = locationString == null ? "" : locationString;
		params.bio = bioString;
		if (gender == Gender.MALE)
			params.gender = "2";
		else if (gender == Gender.FEMALE)
			params.gender = "1";
		else
			params.gender = "0";
	}

	@Override
	protected final boolean needsPassword() {
		return false;
	}

	/**
	 * Clears the password so the update carries none; the outcome arrives in
	 * ProfileUpdateCallback.
	 */
	@Override
	protected final void submitSignup(final ProfileUpdateParams params) {
		params.password = null;
		new UpdateMeRequest(new ProfileUpdateCallback(this), params);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 and the "username" extra match what onClick uses to start
		// ChangeUsernameScreen.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// username changed and valid
			fieldValid[2] = true;
			Navigation.showToastResource(this, R.string.change_username_screen_username_is_valid, Toast.LENGTH_SHORT);
			Bundle extras = data.getExtras();
			String username = extras.getString("username");
			usernameField.setText(username);

			// Hide the soft keyboard
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					usernameField.getWindowToken(), 0);

		}
	}

	/**
	 * Any check-state change from either radio disarms the second-click toggle.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		genderToggleArmed = false;
	}

	/**
	 * Works out the gender from both radios, so after clearCheck both are unchecked and the result
	 * is UNDEFINED.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group.getId() == R.id.gender_group) {
			final boolean maleChecked = maleRadio.isChecked();
			final boolean femaleChecked = femaleRadio.isChecked();
			gender = maleChecked ? Gender.MALE : femaleChecked ? Gender.FEMALE : Gender.UNDEFINED;
			hasChanged = true;
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DIALOG_PICK_BIRTHDAY_DATE:
			int year, month, day;

			// With no birthday yet, the picker opens on 1 January 1990; otherwise it opens on the
			// current birthday.
			if (birthdayCalendar == null) {
				year = 1990;
				month = Calendar.JANUARY;
				day = 1;
			} else {
				year = birthdayCalendar.get(Calendar.YEAR);
				month = birthdayCalendar.get(Calendar.MONTH);
				day = birthdayCalendar.get(Calendar.DAY_OF_MONTH);
			}

			dialog = new DatePickerDialog(this, new BirthdayPickedListener(this), year, month, day);

			break;
		}

		return dialog;
	}

	@Override
	public void onClick(View v) {
		// manage radio buttons so it won't change state but we will check status ourself
		switch (v.getId()) {
		case R.id.pick_profile_pic_btn:
			// The click is still passed to the parent by the break; the snapshot is taken before
			// the parent handles it.
			pickedDrawable = profileImage.getDrawable();
            break;
		// Returns without calling the parent; the new username comes back through
		// onActivityResult.
		case R.id.username_btn:
			Bundle bundle = new Bundle();
			bundle.putString("username", usernameField.getText().toString());
			Navigation.newActivityBuilder(EditProfileScreen.this, ChangeUsernameScreen.class).setRequestCode(
					1).setExtras(bundle).setAnimated(false).start();
			return;
		case R.id.location_icon:
			// With no last known location nothing happens; otherwise the coordinates are turned
			// into text by GetVerbalLocationRequest.
			double[] loc = LocationHelper.getLastLocation(getApplicationContext());
			if (loc != null) {
				new GetVerbalLocationRequest(new VerbalLocationCallback(this), loc[0], loc[1]);
			}

			return;
		case R.id.birthday_container:
			showDialog(DIALOG_PICK_BIRTHDAY_DATE);
			return;
		case R.id.gender_radio_male:
		case R.id.gender_radio_female:
			// A second click on the already checked radio button clears the selection
			if (v.getId() == genderGroup.getCheckedRadioButtonId()) {
				// Only the armed state clears the group, which lets the first click on a radio
				// select it normally.
				if (genderToggleArmed) {
					genderGroup.clearCheck();
					return;
				}
			}
			genderToggleArmed = true;
			return;
		// The username update is sent first. If nothing else changed and the username is also
		// unchanged, the screen just closes. If only the username changed, UsernameUpdateCallback
		// closes it. Only when other values changed does the click reach the parent.
		case R.id.signup_btn:
			checkUsernameAvailable();
			if (!allFieldsValid()) {
				if (!isUsernameChanged()) {
					onBackPressed();
				}
				return;
			}
			break;
		}
		// Reached only by the profile picture button, by a done click with changes and by any
		// other id.
		super.onClick(v);
	}

	/**
	 * A null birthday clears both labels and the request string. Otherwise it shows the hint
	 * label, a localized date and stores a request string; for example year 1990, month index 0,
	 * day 5 gives "1990/01/05".
	 */
	void setBirthday(Calendar birthday) {
		this.birthdayCalendar = birthday;
		if (birthday == null) {
			birthdayView.setText(null);
			chosenBirthdayView.setText(null);
			birthdayString = null;
		} else {
			birthdayView.setText(R.string.signup_screen_hint_birthday);
			String birthdayDate = DateUtils.formatDateTime(this, birthday.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE);
			chosenBirthdayView.setText(birthdayDate);
			chosenBirthdayView.setVisibility(View.VISIBLE);
			birthdayString = DateFormat.format("yyyy/MM/dd", birthday).toString();
		}

	}
	
	/**
	 * Check if username was changed, if so request change from server
	 */
	final void checkUsernameAvailable() {
		// Only sends a request when the field differs from the session username; the result goes
		// to UsernameUpdateCallback.
		if (isUsernameChanged()) {
			final String username = usernameField.getText().toString();
			new UpdateUsernameRequest(new UsernameUpdateCallback(this), username);
		}
	}

	/**
	 * Checks whether the username field differs from the session's username
	 */
	private boolean isUsernameChanged() {
		String prevUsername = UserSession.getInstance().getUsername();
		String username = usernameField.getText().toString();
		// A null session username makes any field text count as changed.
		return (!username.equals(prevUsername));
	}

	/**
	 * Called when the profile changes and cached images related to the user must be reloaded
	 */
	public static void refreshProfileCaches() {
		// Evicts both the normal and large picture URLs so later loads fetch the new image rather
		// than the cached one.
		final UserSession session = UserSession.getInstance();
		CacheUtils.evict(session.getUserPicUrl());
		CacheUtils.evict(session.getMe().getLargeUserPicUrl());

		// The main tab screen, when one exists, is asked to reload so it shows the new data.
		MainTabActivity mainTabActivity = GlobalContext.getCurrentTabActivity();
		if (mainTabActivity != null) {
			mainTabActivity.reloadUserData();
		}
	}

	/**
	 * Receives the profile update result and hands it to the screen on the UI thread.
	 */
	static final class ProfileUpdateCallback implements Callback {
		final EditProfileScreen screen;

		ProfileUpdateCallback(EditProfileScreen screen) {
			this.screen = screen;
		}

		@Override
		public final void onDone(final ParsedResponse parsedResponse) {
			MeWrapperResult meWrapperResult = (MeWrapperResult) parsedResponse;
			this.screen.runOnUiThread(new ProfileUpdateResultRunnable(this, meWrapperResult));
		}
	}

	static final class ProfileUpdateResultRunnable extends SafeRunnable {
		final ProfileUpdateCallback callback;
		final MeWrapperResult response;

		ProfileUpdateResultRunnable(ProfileUpdateCallback callback, MeWrapperResult result) {
			this.callback = callback;
			this.response = result;
		}

		/**
		 * Hides progress first; success needs a response that carries a user. On failure it shows
		 * the server message, or a generic one if that is empty. Both paths then call
		 * checkUsernameAvailable, which sends another username request only if the field still
		 * differs from the session.
		 */
		@Override
		public final void safeRun() {
			this.callback.screen.hideProgress();
			boolean success = this.response != null && this.response.getMe() != null;
			if (success) {
				Navigation.showToastResource(this.callback.screen, R.string.edit_user_profile_profile_edited_msg, Toast.LENGTH_SHORT);
				EditProfileScreen.refreshProfileCaches();
				this.callback.screen.setResult(RESULT_OK, null);
				this.callback.screen.finish();
			} else {
				String errorMessage = (this.response == null || TextUtils.isEmpty(this.response.getErrorMessage())) ? this.callback.screen.getString(R.string.edit_user_profile_failed_msg) : this.response.getErrorMessage();
				Navigation.showToastText(this.callback.screen, errorMessage, Toast.LENGTH_SHORT);
			}
			this.callback.screen.checkUsernameAvailable();
		}
	}

	static final class BirthdayPickedListener implements DatePickerDialog.OnDateSetListener {
		final EditProfileScreen screen;

		BirthdayPickedListener(EditProfileScreen screen) {
			this.screen = screen;
		}

		/**
		 * Refuses birth dates less than 13 years back. It subtracts the birth year from now, and
		 * only when the difference is exactly 13 does it compare months and then days. For
		 * example, now month 5 day 10 against a birth in month 5 day 11 gives month 0 and monthDay
		 * -1, which is too young.
		 */
		@Override
		public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// The user must be at least 13 years old
			Time time = new Time();
			time.setToNow();
			time.year -= year;
			boolean tooYoung = time.year < 13;
			if (time.year == 13) {
				time.month -= monthOfYear;
				if (time.month < 0) {
					tooYoung = true;
				} else if (time.month == 0) {
					time.monthDay -= dayOfMonth;
					if (time.monthDay < 0) {
						tooYoung = true;
					}
				}
			}
			if (!tooYoung) {
				Calendar cal = Calendar.getInstance();
				// Calendar.getInstance keeps the current time of day and only the date is
				// replaced, which feeds the millisecond comparison in allFieldsValid.
				cal.set(year, monthOfYear, dayOfMonth);
				this.screen.setBirthday(cal);
				return;
			}
			Navigation.showToastResource(this.screen, R.string.signup_screen_too_young_user_message, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Fills the location field from the text form of the last known coordinates.
	 */
	static final class VerbalLocationCallback implements Callback {
		final EditProfileScreen screen;

		VerbalLocationCallback(EditProfileScreen screen) {
			this.screen = screen;
		}

		@Override
		public final void onDone(ParsedResponse parsedResponse) {
			// A null response or an empty title leaves the location field unchanged.
			TitleResult titleResult = (TitleResult) parsedResponse;
			if (titleResult != null && !TextUtils.isEmpty(titleResult.getTitle())) {
				this.screen.runOnUiThread(new LocationTitleRunnable(this, titleResult));
			}
		}
	}

	static final class LocationTitleRunnable extends SafeRunnable {
		final VerbalLocationCallback callback;
		final TitleResult result;

		LocationTitleRunnable(VerbalLocationCallback callback, TitleResult titleResult) {
			this.callback = callback;
			this.result = titleResult;
		}

		@Override
		public final void safeRun() {
			this.callback.screen.locationField.setText(this.result.getTitle());
		}
	}

	/**
	 * Handles the server's answer to a username change started by the done button or after a
	 * profile update.
	 */
	static final class UsernameUpdateCallback implements Callback {
		final EditProfileScreen screen;

		UsernameUpdateCallback(EditProfileScreen screen) {
			this.screen = screen;
		}

		@Override
		public final void onDone(ParsedResponse parsedResponse) {
			UsernameResponse response = (UsernameResponse) parsedResponse;
			// A rejected username shows the server message and stops; a null response skips this
			// and goes on to the check below.
			if (response != null && !response.success) {
				Navigation.showToastText(this.screen, response.errorMessage, Toast.LENGTH_SHORT);
				return;
			}
			// With no other profile change there is no profile update to wait for. The screen finishes
			// here unless the username was rejected.
			if (!this.screen.allFieldsValid()) {
				// Finishes with RESULT_OK the same way a successful profile update does.
				Navigation.showToastResource(this.screen, R.string.edit_user_profile_profile_edited_msg, Toast.LENGTH_SHORT);
				this.screen.setResult(RESULT_OK, null);
				this.screen.finish();
			}
		}
	}
}

/*
 * Runs the signup form: it collects first name, last name, username, email and password, checks
 * them as the user types or leaves a field, and sends a registration request. Two checks drive the
 * signup button. A text watcher reruns isFormValid on each edit, and focus loss updates each
 * field's error view and its fieldValid flag, with the username checked by the server
 * asynchronously. On submit the form is checked again, the trimmed values go into
 * ProfileUpdateParams, and submitSignup's callback either shows an error toast or loads the
 * session and finishes with RESULT_OK. A picked profile picture's path rides along in the same
 * params, and back or stop events log a cancel to analytics.
 */
package com.priberio.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsSession;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.config.ConfigurationManager;
import com.priberio.global.GlobalContext;
import com.priberio.image.ImageCacheUtil;
import com.priberio.network.NetworkUtils;
import com.priberio.network.request.CheckUsernameRequest;
import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.request.ProfileUpdateParams;
import com.priberio.network.request.RegisterUserRequest;
import com.priberio.network.response.ApiResult;
import com.priberio.network.response.MeWrapperResult;
import com.priberio.session.UserSession;
import com.priberio.util2.CommonUtils;

public class SignupScreen extends SmartActivity implements OnClickListener, OnFocusChangeListener {
	/**
	 * Request code that onActivityResult matches to recognise the result of the picture picker.
	 */
	protected static final int PROFILE_PIC_REQUEST = 1987;
	protected EditText firstNameField, lastNameField, usernameField, emailField, passwordField;
	/**
	 * Filled only at submission, from the trimmed field text.
	 */
	protected String firstName, lastName, username, email, password;
	protected ImageView profileImage;
	protected Button signupButton;
	/**
	 * Path returned by ImageCacheUtil.loadImageInto after a pick; it stays null until a picture is
	 * chosen and is sent as profilePicPath.
	 */
	protected String picturePath;
	/**
	 * The username error view's visibility also acts as a validation flag: isFormValid rejects the
	 * form whenever that view is not GONE.
	 */
	protected TextView firstNameErrorView, lastNameErrorView, usernameErrorView, emailErrorView, passwordErrorView;
	/**
	 * Set in onBackPressed so that onStop does not log a second, home_button cancel for the same
	 * exit.
	 */
	private final AuthState cancelGuard = new AuthState();
	/**
	 * Slots are 0 first name, 1 last name, 2 username, 3 password and 4 email; they are written
	 * only in onFocusChange and read by allFieldsValid.
	 */
	protected boolean[] fieldValid;
	/**
	 * Reused for both configuration lookups in onCreate; only its latest value remains afterwards.
	 */
	private int maxInputLength;
	/**
	 * Trimmed text of the field that most recently lost focus.
	 */
	private String currentText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout();
		// All five slots start false, so allFieldsValid stays false until every required field has
		// lost focus holding a valid value.
		fieldValid = new boolean[5];

		View actionButton = findViewById(R.id.top_bar_action_btn);
		actionButton.setOnClickListener(this);
		
		View profilePicButton = findViewById(R.id.pick_profile_pic_btn);
		profilePicButton.setOnClickListener(this);

		firstNameField = (EditText)findViewById(R.id.first_name);
		lastNameField = (EditText)findViewById(R.id.last_name);
		usernameField = (EditText)findViewById(R.id.username);
		emailField = (EditText)findViewById(R.id.email);
		passwordField = (EditText)findViewById(R.id.password);
		
		firstNameErrorView = (TextView)findViewById(R.id.first_name_error_message);
		lastNameErrorView = (TextView)findViewById(R.id.last_name_error_message);
		usernameErrorView = (TextView)findViewById(R.id.username_error_message);
		emailErrorView = (TextView)findViewById(R.id.email_error_message);
		passwordErrorView = (TextView)findViewById(R.id.password_error_message);

		signupButton = (Button)findViewById(R.id.signup_btn);

		// The username field gets no watcher; its validity changes only through focus loss and the
		// server check.
		firstNameField.addTextChangedListener(textWatcher);
		lastNameField.addTextChangedListener(textWatcher);
		emailField.addTextChangedListener(textWatcher);
		passwordField.addTextChangedListener(textWatcher);
		
		View termsOfUse = findViewById(R.id.priberio_terms_of_use);
		termsOfUse.setOnClickListener(this);
		
		firstNameField.setOnFocusChangeListener(this);
		lastNameField.setOnFocusChangeListener(this);
		usernameField.setOnFocusChangeListener(this);
		emailField.setOnFocusChangeListener(this);
		passwordField.setOnFocusChangeListener(this);


		// This 20-character limit is replaced below for the username and name fields, so it lasts
		// only on the password field; the email field gets no length filter.
		InputFilter[] fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(20);

		firstNameField.setFilters(fArray);
		lastNameField.setFilters(fArray);
		usernameField.setFilters(fArray);
		passwordField.setFilters(fArray);
		
		// With its listener removed, the signup button does nothing at first, while the
		// always-clickable top-bar action can still reach the submit case.
		disableSignupButton();

		profileImage = (ImageView) findViewById(R.id.userpic);

		// A missing or zero setting falls back to 20; with a setting of 15 the username field
		// accepts at most 15 characters, while isFormValid still checks its own 5 to 20 range.
		maxInputLength = ConfigurationManager.getInstance().getInt("Misc.MaxUsernameLength", 0);
		if (maxInputLength == 0)
			maxInputLength = 20;
		usernameField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxInputLength)});

		maxInputLength = ConfigurationManager.getInstance().getInt("Misc.MaxLastAndFirstNameLength", 0);
		if (maxInputLength == 0)
			maxInputLength = 20;
		firstNameField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxInputLength)});
		lastNameField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxInputLength)});
		
		View updateLocationButton = findViewById(R.id.location_icon);
		updateLocationButton.setOnClickListener(this);
	}

	protected void setLayout() {
		setContentView(R.layout.signup_screen);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both buttons share the submit path; the signup button only gets here while
		// enableSignupButton has attached this listener.
		case R.id.top_bar_action_btn:
		case R.id.signup_btn:			
			// Checked again here because the top-bar action stays clickable whatever the button
			// state, and the username error view may have changed since the last edit.
			if (!isFormValid(true)) {
				showValidationErrors(true);
				return;
			}

			firstName = firstNameField.getText().toString().trim();
			lastName = lastNameField.getText().toString().trim();
			username = usernameField.getText().toString().trim();
			email = emailField.getText().toString().trim();
			password = passwordField.getText().toString().trim();
			
			// A failure to show the progress indicator is swallowed so that the submission still
			// goes ahead.
			try {
				showProgress(false);
			}
			catch (Exception e) {}
			
			ProfileUpdateParams p = new ProfileUpdateParams();
			p.firstName = firstName;
			p.lastName = lastName;
			p.username = username;
			p.email = email;
			p.password = password;
			// The subclass hook sees the params before the picture path is attached and before the
			// request is sent.
			onRegistering(p);
			p.profilePicPath = picturePath;
			submitSignup(p);
			break;

		case R.id.pick_profile_pic_btn:
			// Analytics is marked inactive while the picker is open; onActivityResult turns it
			// back on only for an OK picker result.
			AnalyticsSession.getInstance().setActive(false);		
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(photoPickerIntent, PROFILE_PIC_REQUEST);	
			break;
		
		case R.id.priberio_terms_of_use:
			// Opens the terms page in whatever app handles ACTION_VIEW for that URI.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example/terms"));
			startActivity(intent);
			break;
		}
	}

	/**
	 * A subclass returning false makes the password optional in isFormValid, allFieldsValid and
	 * the password focus check.
	 */
	protected boolean needsPassword() {return true;}

	/**
	 * All lengths are taken after trimming; for example, username "abcd" fails at 4 characters,
	 * and a 21-character password fails the upper bound. Passing false for checkLastName lets an
	 * empty last name through.
	 */
	protected final boolean isFormValid(boolean checkLastName) {
		return firstNameField.getText().toString().trim().length() != 0 &&
				(!checkLastName || lastNameField.getText().toString().trim().length() != 0) &&
				usernameField.getText().toString().trim().length() >= 5 &&
				usernameField.getText().toString().trim().length() <= 20 &&				
				CommonUtils.isValidEmail(emailField.getText().toString().trim()) &&
				usernameErrorView.getVisibility() == View.GONE
				&& ((!needsPassword()) || (passwordField.getText().toString().trim().length() >= 4 && passwordField.getText().toString().trim().length() <= 20));
	}

	/**
	 * Builds one toast listing each failing field on its own line. The lengths here are untrimmed
	 * and have no upper bounds, and the password line appears only when passwordReq is true.
	 */
	protected void showValidationErrors(boolean passwordReq) {
		boolean validFirstName = firstNameField.getText().length() != 0;
		boolean validLastName = lastNameField.getText().length() != 0;
		boolean validUserName = usernameField.getText().length() >= 5;
		boolean validPass = passwordField.getText().length() >= 4;
		boolean validEmail = CommonUtils.isValidEmail(emailField.getText());
		
		Resources res = getResources();
		StringBuilder text = new StringBuilder(30);
		
		if (!validFirstName)
			text.append(res.getString(R.string.signup_screen_first_name_error_message));
		
		if (!validLastName) {
			// A separator is added only when a message is already present, so the toast never
			// starts with a blank line.
			if (text.length() > 0)
				text.append('\n');
			text.append(res.getString(R.string.signup_screen_last_name_error_message));
		}

		if (!validUserName || usernameErrorView.getVisibility() == View.VISIBLE) {
			if (text.length() > 0)
				text.append('\n');

			// A visible username error, such as one set from the server's reply, is repeated in
			// place of the generic too-short message.
			if (usernameErrorView.getVisibility() == View.VISIBLE)
				text.append(usernameErrorView.getText());
			else
				text.append(res.getString(R.string.signup_screen_too_short_username_error_toast_message));
		}

		if (passwordReq && !validPass) {
			if (text.length() > 0)
				text.append('\n');
			text.append(res.getString(R.string.signup_screen_too_short_password_error_toast_message));
		}

		if (!validEmail) {
			if (text.length() > 0)
				text.append('\n');
			text.append(res.getString(R.string.signup_screen_not_valid_email));
		}

		Navigation.showToastText(this, text.toString(), Toast.LENGTH_LONG);
	}
	
	/**
	 * Empty hook that subclasses can use to adjust the params before the request is built.
	 */
	protected void onRegistering(ProfileUpdateParams p) {}

	/**
	 * The request callback may arrive off the UI thread, so all handling is posted through
	 * runOnUiThread. A null response, a result without a user object and success each lead to a
	 * different outcome.
	 */
	protected void submitSignup(ProfileUpdateParams p) {		
		new RegisterUserRequest(new Callback() {
			@Override
			public void onDone(final ParsedResponse response) {
				final MeWrapperResult result = response != null ? ((MeWrapperResult)response) : null;
				runOnUiThread(new SafeRunnable() {
					@Override
					public void safeRun() {
						if (result == null) {
							AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.SIGNUP_ERROR, new EventParam("error_text", ""));
							// With the network up, the servers-down message is shown; with it
							// down, the unknown-error message is shown instead.
							if (NetworkUtils.isNetworkAvailable())
								Navigation.showToastResource(SignupScreen.this, R.string.priberio_servers_are_down_msg, Toast.LENGTH_LONG);
							else
								Navigation.showToastResource(SignupScreen.this, R.string.signup_screen_registration_unknown_error, Toast.LENGTH_LONG);
							
							// Each failure path hides the progress indicator, so the form can be
							// submitted again.
							hideProgress();							
							return;
						}

						if (result.getMe() == null) {
							AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.SIGNUP_ERROR, new EventParam("error_text", result.getErrorMessage()));
							// The text reads as the localized start text, then " : ", then the
							// server's error message.
							String resText = getString(R.string.signup_screen_registration_failed_start_text) + " : " + result.getErrorMessage();
							Navigation.showToastText(SignupScreen.this, resText, Toast.LENGTH_LONG);
							
							hideProgress();							
							return;
						}
							
						//Report to the tracking service
						AppsFlyerLib.sendTrackingWithEvent(GlobalContext.getInstance(), "register", "");

						// The session's user object is loaded before the screen finishes and
						// returns its result.
						UserSession.getInstance().loadMe();
						
						Intent intent = new Intent();
						// The caller receives result.isFromCache under this extra key.
						intent.putExtra("is_watching_anybody", result.isFromCache());
						setResult(Activity.RESULT_OK,  intent);
						finish();
					}
				});
			}
		}, p);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick does not reach the setActive(true) call below.
		if (requestCode == PROFILE_PIC_REQUEST && resultCode == Activity.RESULT_OK)
		{
			AnalyticsSession.getInstance().setActive(true);
			// Only data.getData() is null-checked; the intent itself is used as delivered.
			if (data.getData() != null)
			{
				// The content URI is first resolved to a file path; the value returned by
				// loadImageInto then replaces it and is what the submission later sends.
				picturePath = ImageCacheUtil.getRealPathFromUri(this, data.getData(), false);
				picturePath = ImageCacheUtil.loadImageInto(picturePath, profileImage);
			}
		}
	} 

	/***********************************************
	 * VALIDATIONS AND FIELDS LOGIC 
	 ***********************************************/
	private boolean allFieldsValid() {
		// Unlike isFormValid, this reads the flags stored on focus loss; slot 3 is skipped when
		// needsPassword returns false.
		return (fieldValid[0] && fieldValid[1] && fieldValid[2]
				&& ((!needsPassword()) || fieldValid[3])
				&& fieldValid[4]);
	}

	protected final void disableSignupButton() {
		// Removing the listener is what disables the button; the colour change only alters how it
		// looks.
		signupButton.setOnClickListener(null);
		signupButton.setBackgroundColor(getResources().getColor(R.color.priberio_light_50));
	}

	protected final void enableSignupButton() {
		// Re-attaching this listener sends clicks into onClick's submit case, which still runs
		// isFormValid before submitting.
		signupButton.setOnClickListener(this);

		signupButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_opening_move_blue_btn));
	}

	@Override
	protected void onStop() {
		super.onStop();	
		
		// Every stop, including one caused by another activity covering this one, is logged as a
		// home_button cancel unless back was pressed first.
		if (!cancelGuard.authenticated)
			AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.SIGNUP_CANCEL, new EventParam("cancel_type", "home_button"));
	}
	
	@Override
	public void onBackPressed() {
		// Runs before super.onBackPressed, so the guard is set before the activity starts to
		// finish, and onStop does not log this exit again as a home-button cancel.
		cancelGuard.authenticated = true;
		AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.SIGNUP_CANCEL, new EventParam("cancel_type", "back_button"));
		super.onBackPressed();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Losing focus validates the field and updates its flag and error view; gaining focus, in
		// the else branch, mostly hides the error.
		if (!hasFocus) {
			switch (v.getId()) {
			case R.id.first_name:
				currentText = firstNameField.getText().toString().trim();
				if (currentText.length() == 0) {
					firstNameErrorView.setText(R.string.signup_screen_first_name_error_message);
					firstNameErrorView.setVisibility(View.VISIBLE);
					fieldValid[0] = false;
					disableSignupButton();
				}
				else {
					firstNameErrorView.setVisibility(View.GONE);
					fieldValid[0] = true;
					// The button is enabled only when every flag that allFieldsValid checks is
					// true; otherwise it is disabled again.
					if (allFieldsValid())
						enableSignupButton();
					else
						disableSignupButton();
				}
				break;
			case R.id.last_name:
				currentText = lastNameField.getText().toString().trim();
				if (currentText.length() == 0) {
					lastNameErrorView.setText(R.string.signup_screen_last_name_error_message);
					lastNameErrorView.setVisibility(View.VISIBLE);
					fieldValid[1] = false;
					disableSignupButton();
				}
				else {
					lastNameErrorView.setVisibility(View.GONE);
					fieldValid[1] = true;
					if (allFieldsValid())
						enableSignupButton();
					else
						disableSignupButton();
				}
				break;
			case R.id.username:
				currentText = usernameField.getText().toString().trim();
				// A username shorter than 5 characters, for example "abcd", is rejected locally
				// without calling the server.
				if (currentText.length() < 5) {
					usernameField.setHint(R.string.username);
					usernameErrorView.setText(R.string.signup_screen_too_short_username_error_message);
					usernameErrorView.setVisibility(View.VISIBLE);
					fieldValid[2] = false;
					disableSignupButton();
				}
				else {
					// The availability check runs asynchronously with the current text, and until
					// it answers, fieldValid[2] keeps its previous value.
					new CheckUsernameRequest(new Callback() {
						
						@Override
						public void onDone(final ParsedResponse response) {
							final ApiResult res = response != null ? ((ApiResult)response) : null;
							runOnUiThread(new SafeRunnable() {								
								@Override
								public void safeRun() {
									if (res != null && res.success) {
										usernameErrorView.setVisibility(View.GONE);
										fieldValid[2] = true;
										if (allFieldsValid())
											enableSignupButton();
										else
											disableSignupButton();
									}
									else if (res != null && res.message != null){
										fieldValid[2] = false;
										usernameErrorView.setText(res.message);
										usernameErrorView.setVisibility(View.VISIBLE);
										disableSignupButton();
									}			    
								}
							});
						}
					}, currentText);					
				}
				break;
			case R.id.password:
				currentText = passwordField.getText().toString().trim();
				// A short password is flagged only when needsPassword is true; otherwise any
				// length, including empty, marks slot 3 valid.
				if (currentText.length() < 4 && needsPassword()) {
					passwordErrorView.setText(R.string.signup_screen_too_short_password_error_message);
					passwordErrorView.setVisibility(View.VISIBLE);
					fieldValid[3] = false;
					disableSignupButton();
				}
				else {
					passwordErrorView.setVisibility(View.GONE);
					fieldValid[3] = true;
					if (allFieldsValid())
						enableSignupButton();
					else
						disableSignupButton();
				}
				break;
			case R.id.email:
				currentText = emailField.getText().toString().trim();
				if (!CommonUtils.isValidEmail(currentText)) {
					emailErrorView.setText(R.string.forgot_password_not_valid_email_error_msg);
					emailErrorView.setVisibility(View.VISIBLE);
					fieldValid[4] = false;
					disableSignupButton();
				}
				else {
					emailErrorView.setVisibility(View.GONE);
					fieldValid[4] = true;
					if (allFieldsValid())
						enableSignupButton();
					else
						disableSignupButton();
				}
				break;
			}
		}
		else {
			switch (v.getId()) {
			case R.id.first_name:
				firstNameErrorView.setVisibility(View.GONE);
				break;
			case R.id.last_name:
				lastNameErrorView.setVisibility(View.GONE);
				// Focusing the last name field can only enable the button, using a check that
				// ignores the last name.
				if (isFormValid(false))
					enableSignupButton();
				break;
			case R.id.username:
				usernameField.setHint(R.string.signup_screen_hint_username);
				usernameErrorView.setVisibility(View.GONE);
				// Focusing the username field enables the button whenever any field has text,
				// valid or not; the check in onClick still guards the actual submission.
				boolean allFilledEmpty = TextUtils.isEmpty(firstNameField.getText()) &&
										TextUtils.isEmpty(lastNameField.getText()) &&
										TextUtils.isEmpty(usernameField.getText()) &&
										TextUtils.isEmpty(passwordField.getText()) &&
										TextUtils.isEmpty(emailField.getText());
				if (!allFilledEmpty)
					enableSignupButton();
				break;
			case R.id.password:
				passwordErrorView.setVisibility(View.GONE);
				break;
			case R.id.email:
				emailErrorView.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * Each edit of the four watched fields reruns the full check, including the last name, and
	 * overrides whatever button state the focus logic set.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			if (isFormValid(true))
				enableSignupButton();
			else
				disableSignupButton();

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void afterTextChanged(Editable s) {}
	};
}

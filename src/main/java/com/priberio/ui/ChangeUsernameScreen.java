/*
 * Lets the user pick a new username. Input is limited to a configured maximum length and checked
 * on the device against a letters-and-digits pattern, then sent with MeUsernameRequest. On success
 * the activity finishes with RESULT_OK, carrying the chosen name under the "username" extra.
 * onCreate must run first, since it fills the length placeholder in the pattern and wires the
 * button; onClick and the request callback share the username and progressDialog fields.
 */
package com.priberio.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.content.Intent;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.app.PriberioActivity;
import com.priberio.config.ConfigurationManager;
import com.priberio.network.request.Callback;
import com.priberio.network.request.MeUsernameRequest;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.request.UsernameResponse;
import com.priberio.ui.dialog.ProgressWorkingDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangeUsernameScreen extends PriberioActivity implements View.OnClickListener {

	private EditText usernameField;
	private Button checkButton;
	String username;
	ProgressWorkingDialog progressDialog;
	/**
	 * MAX_LENGTH is a placeholder that onCreate replaces with the configured maximum, so 20 gives
	 * ^[a-z0-9A-Z]{5,20}$.
	 */
	private static String usernamePattern = "^[a-z0-9A-Z]{5,MAX_LENGTH}$";

	private Pattern pattern;
	private Matcher matcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_username_screen);
		// A missing or zero setting falls back to 20 characters; the same value bounds both the
		// input filter and the pattern.
		maxLength = ConfigurationManager.getInstance().getInt("Misc.MaxUsernameLength", 0);
		if (maxLength == 0) {
			maxLength = 20;
		}
		usernamePattern = usernamePattern.replace("MAX_LENGTH", String.valueOf(maxLength)); 
		usernameField = (EditText) findViewById(R.id.change_username_check_username_field);
		checkButton = (Button) findViewById(R.id.change_username_check_availability);
		
		usernameField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("username")) {
				// The caller's current name, if passed, is only shown as a hint, so an untouched
				// empty field still fails the pattern.
				String hint = extras.getString("username");
				usernameField.setHint(hint);
			}
		}
		checkButton.setOnClickListener(this);
	}

	private int maxLength;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.change_username_check_availability: {
				username = usernameField.getText().toString();
				pattern = Pattern.compile(usernamePattern);
				matcher = pattern.matcher(username);

				if (!matcher.matches()) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
                            // The message is chosen by length: "ab_cd1" (6 characters, one not
                            // allowed) gets the characters error, while "abc" or an empty field
                            // gets the empty-username error.
                            if (username.length() > 4 && username.length() < 21) {
                                Navigation.showToastResource(ChangeUsernameScreen.this, R.string.change_username_screen_chars_error_text, Toast.LENGTH_LONG);
                            } else {
                                Navigation.showToastResource(ChangeUsernameScreen.this, R.string.change_username_screen_empty_username_error_text, Toast.LENGTH_LONG);
                            }
						}
					});

				} else {
					progressDialog = new ProgressWorkingDialog(ChangeUsernameScreen.this);
					progressDialog.show();
					new MeUsernameRequest(new Callback() {
						@Override
						public void onDone(ParsedResponse response) {
							UsernameResponse usernameResponse = (UsernameResponse) response;
							// A null response is treated as a network failure; both branches
							// dismiss the dialog so it does not stay up.
							if (usernameResponse != null) {
								progressDialog.dismiss();
								if (!usernameResponse.success) {
									Navigation.showToastText(ChangeUsernameScreen.this, usernameResponse.errorMessage, Toast.LENGTH_SHORT);
								} else {
									Bundle b = new Bundle();
									b.putString("username", username);
									Intent intent = new Intent();
									intent.putExtras(b);
									setResult(RESULT_OK, intent);
									finish();
								}
							} else {
								progressDialog.dismiss();
								Navigation.showToastResource(ChangeUsernameScreen.this, R.string.network_error_msg, Toast.LENGTH_SHORT);
							}
						}

					}, usernameField.getText().toString());
				}
				break;
			}
		}
	}

}

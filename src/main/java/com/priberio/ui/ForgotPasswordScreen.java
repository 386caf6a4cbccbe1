package com.priberio.ui;

import android.os.Bundle;
import android.widget.EditText;

import com.priberio.R;
import com.priberio.app.PriberioActivity;
import com.priberio.ui.dialog.ProgressWorkingDialog;

public class ForgotPasswordScreen extends PriberioActivity {
	EditText emailField;
	ProgressWorkingDialog loader;

	/**
	 * Null or non-matching input gives false; the matcher throws on null, which is caught here.
	 */
	static boolean isValidEmail(CharSequence target) {
		boolean valid = false;
		try {
			valid = android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
		} catch (NullPointerException e) {
			// a null input is not a valid address
		}
		return valid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.forgot_password_screen);
		emailField = (EditText) findViewById(R.id.forgot_password_field);
		// Shown on submit and dismissed in the request callback.
		loader = new ProgressWorkingDialog(this);

		findViewById(R.id.forgot_password_reset_password_btn).setOnClickListener(new ForgotPasswordScreen$1(this));

	}
}

/*
 * Password reset screen. The button listener checks that the typed email is non-blank and matches
 * the platform email pattern, shows the progress dialog and sends a ForgotPasswordRequest. The
 * callback then dismisses the dialog. It shows a network error, the server's message or a success
 * toast, and leaves the screen only on success.
 */
package com.priberio.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.app.PriberioActivity;
import com.priberio.network.request.Callback;
import com.priberio.network.request.ForgotPasswordRequest;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.response.ApiResult;
import com.priberio.ui.dialog.ProgressWorkingDialog;

public class ForgotPasswordScreen extends PriberioActivity {
	EditText emailField;
	ProgressWorkingDialog loader;

	/**
	 * A null input makes the matcher throw NullPointerException; it is caught so the method
	 * returns false.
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
		loader = new ProgressWorkingDialog(this);

		findViewById(R.id.forgot_password_reset_password_btn).setOnClickListener(new ResetPasswordClickListener(this));

	}

	static final class ResetPasswordClickListener implements android.view.View.OnClickListener {
		final ForgotPasswordScreen screen;

		ResetPasswordClickListener(ForgotPasswordScreen screen) {
			this.screen = screen;
		}

		@Override
		public final void onClick(View v) {
			String email = this.screen.emailField.getText().toString();
			// The trim check rejects whitespace-only input before the pattern check; otherwise a
			// toast is shown and no request is sent.
			if (email.length() > 0 && email.trim().length() != 0 && ForgotPasswordScreen.isValidEmail(email)) {
				this.screen.loader.show();
				new ForgotPasswordRequest(new ResetPasswordCallback(this), email);
				return;
			}
			Navigation.showToastResource(this.screen, R.string.forgot_password_not_valid_email_error_msg, Toast.LENGTH_SHORT);
		}
	}

	static final class ResetPasswordCallback implements Callback {
		final ResetPasswordClickListener clickListener;

		ResetPasswordCallback(ResetPasswordClickListener clickListener) {
			this.clickListener = clickListener;
		}

		@Override
		public final void onDone(ParsedResponse parsedResponse) {
			ApiResult response = (ApiResult) parsedResponse;
			// The dialog is dismissed before any outcome so it never stays on screen.
			this.clickListener.screen.loader.dismiss();
			// A null response means no reply, so a generic network error is shown; a failed reply
			// shows the server's own message.
			if (response == null || !response.success) {
				if (response == null) {
					Navigation.showToastResource(this.clickListener.screen, R.string.network_error_msg, Toast.LENGTH_SHORT);
					return;
				} else {
					Navigation.showToastText(this.clickListener.screen, response.message, Toast.LENGTH_SHORT);
					return;
				}
			}
			Navigation.showToastResource(this.clickListener.screen, R.string.forgot_password_success_msg, Toast.LENGTH_SHORT);
			this.clickListener.screen.onBackPressed();
		}
	}
}

package com.priberio.ui;

import android.view.View;

import com.priberio.R;
import com.priberio.network.request.ForgotPasswordRequest;

final class ForgotPasswordScreen$1 implements android.view.View.OnClickListener {
    final ForgotPasswordScreen screen;

    ForgotPasswordScreen$1(ForgotPasswordScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View v) {
        String email = this.screen.emailField.getText().toString();
        // Empty and whitespace-only input is rejected before the email pattern runs. The address
        // is sent untrimmed.
        if (email.length() > 0 && email.trim().length() != 0 && ForgotPasswordScreen.isValidEmail(email)) {
            // Shown before the request and dismissed only by its callback.
            this.screen.loader.show();
            new ForgotPasswordRequest(new ForgotPasswordScreen$1$1(this), email);
            return;
        }
        Navigation.showToastResource(this.screen, R.string.forgot_password_not_valid_email_error_msg, 0);
    }
}

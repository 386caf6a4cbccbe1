package com.priberio.ui;

import com.priberio.R;
import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.response.ApiResult;

final class ForgotPasswordScreen$1$1 implements Callback {
    final ForgotPasswordScreen$1 clickListener;

    ForgotPasswordScreen$1$1(ForgotPasswordScreen$1 clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onDone(ParsedResponse _response) {
        ApiResult response = (ApiResult) _response;
        // Dismissed first, so the dialog never stays up whatever the outcome.
        this.clickListener.screen.loader.dismiss();
        if (response == null || !response.success) {
            // Null means no parsed response, shown as a network error; otherwise the server's own
            // message is shown.
            if (response == null) {
                Navigation.showToastResource(this.clickListener.screen, R.string.network_error_msg, 0);
                return;
            } else {
                Navigation.showToastText(this.clickListener.screen, response.message, 0);
                return;
            }
        }
        Navigation.showToastResource(this.clickListener.screen, R.string.forgot_password_success_msg, 0);
        // On success the screen returns to the previous one.
        this.clickListener.screen.onBackPressed();
    }
}

package com.priberio.ui;

import com.priberio.R;
import com.priberio.network.request.Callback;
import com.priberio.network.request.GetMeRequest;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.response.ApiResult;
import com.priberio.session.UserSession;

final class LoginScreen$2 implements Callback {
    final LoginScreen screen;

    LoginScreen$2(LoginScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onDone(ParsedResponse _response) {
        ApiResult response = (ApiResult) _response;
        // A null response counts as a failed login.
        if (response == null ? false : response.success) {
            // Login accepted: the profile is fetched with the session's access token, and progress
            // stays up until that request ends.
            new GetMeRequest(new LoginScreen$2$1(this), UserSession.getInstance().getPrivateAccessToken());
            return;
        }
        this.screen.hideProgress();
        Navigation.showToastResource(this.screen, R.string.login_screen_login_failed, 1);
    }
}

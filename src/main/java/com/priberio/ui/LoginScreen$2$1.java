package com.priberio.ui;

import android.content.Intent;

import com.priberio.R;
import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.response.MeResult;
import com.priberio.session.UserSession;

final class LoginScreen$2$1 implements Callback {
    final LoginScreen$2 callback;

    LoginScreen$2$1(LoginScreen$2 callback) {
        this.callback = callback;
    }

    @Override
    public final void onDone(ParsedResponse _response) {
        MeResult response = (MeResult) _response;
        // Login counts as done only when the profile comes back.
        boolean success = response != null && response.getMe() != null;
        this.callback.screen.hideProgress();
        if (success) {
            // The session profile is loaded before the screen finishes.
            UserSession.getInstance().loadMe();
            Intent intent = new Intent();
            // isComplete is passed back to the caller under "is_watching_anybody".
            intent.putExtra("is_watching_anybody", response.isComplete());
            this.callback.screen.setResult(-1, intent);
            this.callback.screen.finish();
            return;
        }
        Navigation.showToastResource(this.callback.screen, R.string.login_screen_login_failed, 1);
    }
}

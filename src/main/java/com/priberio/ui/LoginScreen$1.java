package com.priberio.ui;

import android.view.KeyEvent;
import android.widget.TextView;

final class LoginScreen$1 implements TextView.OnEditorActionListener {
    final LoginScreen screen;

    LoginScreen$1(LoginScreen screen) {
        this.screen = screen;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only editor action 6 logs in. Returning false for other actions leaves them to the
        // default handling.
        if (actionId == 6) {
            this.screen.attemptLogin();
            handled = true;
        }
        return handled;
    }
}

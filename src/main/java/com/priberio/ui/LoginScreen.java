/*
 * Login screen. The layout and keyboard depend on DisplayUtils.isWideScreenDevice. The login
 * button, the top bar action and the keyboard's done action all call attemptLogin. That method
 * checks the trimmed inputs, shows progress and sends a PasswordLoginRequest. On success,
 * LoginCallback asks for the profile with the session's private access token, and ProfileCallback
 * loads it into UserSession and finishes with RESULT_OK and an "is_watching_anybody" extra.
 */
package com.priberio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.network.request.Callback;
import com.priberio.network.request.GetMeRequest;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.request.PasswordLoginRequest;
import com.priberio.network.response.ApiResult;
import com.priberio.network.response.MeResult;
import com.priberio.session.UserSession;
import com.priberio.util2.DisplayUtils;

public class LoginScreen extends SmartActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_screen);
        ViewGroup textFieldsGroup = (ViewGroup) findViewById(R.id.textfields_container);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textFieldsGroup.getLayoutParams();
        // On wide screens the field group fills the height from the top; otherwise it wraps its
        // content and is centered.
        if (DisplayUtils.isWideScreenDevice()) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.TOP;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
        }
        textFieldsGroup.setLayoutParams(layoutParams);
        
    	findViewById(R.id.login_btn).setOnClickListener(this);
    	findViewById(R.id.top_bar_action_btn).setOnClickListener(this);
    	findViewById(R.id.forgot_my_password).setOnClickListener(this);
        ((EditText) findViewById(R.id.password)).setOnEditorActionListener(new PasswordDoneListener(this));
    	
        // Wide screens start with the keyboard hidden; others focus the username field and always
        // show the keyboard, resizing the window to fit it.
        if (DisplayUtils.isWideScreenDevice()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } else {
            EditText usernameField = (EditText) findViewById(R.id.username);
            usernameField.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
		// Both buttons start the same login.
		case R.id.top_bar_action_btn:
            attemptLogin();
			break;
		case R.id.forgot_my_password:
			Navigation.newActivityBuilder(LoginScreen.this, ForgotPasswordScreen.class).setAnimated(false).start();
			break;
		}
	}
	
    final void attemptLogin() {
        EditText usernameField = (EditText) findViewById(R.id.username);
        EditText passwordField = (EditText) findViewById(R.id.password);

        String username = usernameField.getText().toString();
        // Both inputs are trimmed, so whitespace-only input counts as empty and spaces at the ends
        // are never sent.
        username = username.trim();
        String password = passwordField.getText().toString();
        password = password.trim();

        // Both fields empty is checked first so one combined message appears instead of the
        // username-only one.
        if (TextUtils.isEmpty(username) && TextUtils.isEmpty(password)) {
            Navigation.showToastResource(this, R.string.login_screen_please_fill_both_fields, Toast.LENGTH_SHORT);
            return;
        } else if (TextUtils.isEmpty(username)) {
            Navigation.showToastResource(this, R.string.login_screen_please_fill_your_username, Toast.LENGTH_SHORT);
            return;
        } else if (TextUtils.isEmpty(password)) {
            Navigation.showToastResource(this, R.string.login_screen_please_fill_your_password, Toast.LENGTH_SHORT);
            return;
        }

        showProgress(false);
        new PasswordLoginRequest(new LoginCallback(this), username, password);
    }

    static final class PasswordDoneListener implements TextView.OnEditorActionListener {
        final LoginScreen screen;

        PasswordDoneListener(LoginScreen screen) {
            this.screen = screen;
        }

        @Override
        public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // Only IME_ACTION_DONE logs in. Returning false for other actions leaves them to the
            // default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                this.screen.attemptLogin();
                handled = true;
            }
            return handled;
        }
    }

    static final class LoginCallback implements Callback {
        final LoginScreen screen;

        LoginCallback(LoginScreen screen) {
            this.screen = screen;
        }

        @Override
        public final void onDone(ParsedResponse parsedResponse) {
            ApiResult response = (ApiResult) parsedResponse;
            // A null response counts as a failed login.
            if (response == null ? false : response.success) {
                new GetMeRequest(new ProfileCallback(this), UserSession.getInstance().getPrivateAccessToken());
                return;
            }
            // Progress is hidden here only on failure; on success it stays up until
            // ProfileCallback finishes.
            this.screen.hideProgress();
            Navigation.showToastResource(this.screen, R.string.login_screen_login_failed, Toast.LENGTH_LONG);
        }
    }

    static final class ProfileCallback implements Callback {
        final LoginCallback callback;

        ProfileCallback(LoginCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void onDone(ParsedResponse parsedResponse) {
            MeResult response = (MeResult) parsedResponse;
            // Success needs a response that carries a user; progress is hidden on both paths.
            boolean success = response != null && response.getMe() != null;
            this.callback.screen.hideProgress();
            if (success) {
                UserSession.getInstance().loadMe();
                Intent intent = new Intent();
                // Passes the response's isComplete flag to the calling activity under
                // "is_watching_anybody".
                intent.putExtra("is_watching_anybody", response.isComplete());
                this.callback.screen.setResult(RESULT_OK, intent);
                this.callback.screen.finish();
                return;
            }
            Navigation.showToastResource(this.callback.screen, R.string.login_screen_login_failed, Toast.LENGTH_LONG);
        }
    }
}

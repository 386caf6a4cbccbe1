// Stand-in for the Facebook SDK 3.x login button (com.facebook.widget.LoginButton): a click opens
// the active session (the stand-in Session's login) and hands its states to the status callback.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;

public class LoginButton extends Button {
	private Session.StatusCallback sessionStatusCallback;

	public LoginButton(Context context) {
		this(context, null);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Session.openActiveSession((Activity) getContext(), true, sessionStatusCallback);
			}
		});
	}

	public LoginButton(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	public void setSessionStatusCallback(Session.StatusCallback callback) {
		sessionStatusCallback = callback;
	}
}

// Stand-in for Google Play services' sign-in screen, the resolution of a Google+ connection that
// needs a sign-in: it answers at once, RESULT_OK when a Google account is set (b_2.setAccount),
// else RESULT_CANCELED, as when the user backs out.
package com.google.android.gms.plus;

import android.app.Activity;
import android.os.Bundle;

public final class SignInActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(b_2.hasAccount() ? RESULT_OK : RESULT_CANCELED);
		finish();
	}
}

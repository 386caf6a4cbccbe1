package com.priberio.socialnetwork.vkontakte;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The VKontakte sign-in screen. It answers with the extras "vkontakte_authentication_succeed_flag"
 * and, on success, "vkontakte_authenticated_user" (a VkontakteFriend). VKontakte sign-in is not
 * available in this build, so it answers at once that the sign-in did not succeed.
 */
public class VKontakteLoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED, new Intent().putExtra("vkontakte_authentication_succeed_flag", false));
		finish();
	}
}

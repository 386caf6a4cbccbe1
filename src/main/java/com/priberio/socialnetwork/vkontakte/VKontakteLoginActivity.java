package com.priberio.socialnetwork.vkontakte;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.priberio.session.UserSession;
import com.priberio.socialnetwork.vkontakte.api.VkontakteApiClient;
import com.priberio.socialnetwork.vkontakte.api.VkontakteFriend;

/**
 * The VKontakte sign-in screen. It answers with the extras "vkontakte_authentication_succeed_flag"
 * and, on success, "vkontakte_authenticated_user" (a VkontakteFriend), and keeps the user's token
 * and id in the session. VKontakte's login page is not reachable from this build: the user who
 * signs in is the account a test or the start sets (VkontakteApiClient.setAccount); with none, the
 * sign-in is cancelled.
 */
public class VKontakteLoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VkontakteFriend user = VkontakteApiClient.getAccount();
		if (user == null) {
			setResult(RESULT_CANCELED, new Intent().putExtra("vkontakte_authentication_succeed_flag", false));
		} else {
			UserSession.getInstance().setVkontakteAccessToken(VkontakteApiClient.tokenOf(user));
			UserSession.getInstance().setVkontakteUserId(user.id);
			setResult(RESULT_OK, new Intent().putExtra("vkontakte_authentication_succeed_flag", true)
					.putExtra("vkontakte_authenticated_user", user));
		}
		finish();
	}
}

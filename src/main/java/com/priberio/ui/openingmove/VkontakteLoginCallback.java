/*
 * Links the VKontakte login started by a VkontakteClickListener tap back to that listener's
 * fragment, reached through the clickListener field.
 */
package com.priberio.ui.openingmove;

import android.widget.Toast;

import com.priberio.R;
import com.priberio.socialnetwork.vkontakte.VkontakteAuthCallback;
import com.priberio.ui.Navigation;

/**
 * VKontakte login result. Failure shows a toast, and success starts the VKontakte friend import.
 */
final class VkontakteLoginCallback extends VkontakteAuthCallback {

	final VkontakteClickListener clickListener;

	VkontakteLoginCallback(VkontakteClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public final void onFailure() {
		Navigation.showToastResource(clickListener.fragment.getActivity(),
				R.string.vkontakte_failed_auth_toast_text, Toast.LENGTH_LONG);
	}

	@Override
	public final void onSuccess() {
		// onSuccess carries no token, so the import must find the login's data elsewhere;
		// VkontakteConnectThread reads the token and user id from UserSession.
		clickListener.fragment.startVkontakteConnect();
	}
}

package com.priberio.ui.openingmove;

import android.widget.Toast;

import com.priberio.R;
import com.priberio.socialnetwork.vkontakte.VkontakteAuthCallback;
import com.priberio.ui.Navigation;

/**
 * VKontakte login result. Failure shows a toast, and success starts the VKontakte friend import.
 */
final class ImportFriendsFragment$12$1 extends VkontakteAuthCallback {

	final ImportFriendsFragment$12 clickListener;

	ImportFriendsFragment$12$1(ImportFriendsFragment$12 clickListener_) {
		clickListener = clickListener_;
	}

	@Override
	public final void onFailure() {
		Navigation.showToastResource(clickListener.fragment.getActivity(),
				R.string.vkontakte_failed_auth_toast_text, Toast.LENGTH_LONG);
	}

	@Override
	public final void onSuccess() {
		clickListener.fragment.startVkontakteConnect();
	}
}

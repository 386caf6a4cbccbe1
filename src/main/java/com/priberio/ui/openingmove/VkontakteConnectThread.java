/*
 * Fetches the VKontakte friends of the account whose access token and user id are stored in
 * UserSession, then imports them. Each friend id becomes a decimal-string token, in list order,
 * and all tokens go in one ImportFriendsFromContactsRequest with a VkontakteImportCallback. An
 * empty list clears vkontaktePending and marks the VKontakte button connected. On any exception,
 * VkontakteFailedUi is posted, which clears vkontaktePending and hides progress when
 * isConnecting() is false, and a failed-connection toast is shown.
 */
package com.priberio.ui.openingmove;

import android.widget.Toast;

import com.priberio.R;
import com.priberio.network.request.ImportFriendsFromContactsRequest;
import com.priberio.network.request.SocialSource;
import com.priberio.socialnetwork.vkontakte.api.VkontakteApiClient;
import com.priberio.socialnetwork.vkontakte.api.VkontakteFriend;
import com.priberio.session.UserSession;
import com.priberio.ui.Navigation;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

import java.util.ArrayList;
import java.util.List;

final class VkontakteConnectThread extends SafeRunnable
{

  final ImportFriendsFragment fragment;

  VkontakteConnectThread(ImportFriendsFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void safeRun()
  {
    Object cookies = new ArrayList();
    // The same UserSession user id is passed as a string to the client here and as a Long to
    // getFriends below.
    VkontakteApiClient vkontakteApiClient = new VkontakteApiClient(UserSession.getInstance().getVkontakteAccessToken(), String.valueOf(UserSession.getInstance().getVkontakteUserId()));
    try
    {
      List<VkontakteFriend> vkontakteFriends = vkontakteApiClient.getFriends(Long.valueOf(UserSession.getInstance().getVkontakteUserId()));
      if (vkontakteFriends.isEmpty())
      {
        this.fragment.vkontaktePending = false;
        // The no-friends toast is shown only inside this check, together with hiding progress, so
        // it is skipped while isConnecting() is true.
        if (!this.fragment.isConnecting())
        {
          ((RootTabActivity)this.fragment.getActivity()).hideProgress();
          Navigation.showToastResource(this.fragment.getActivity(), R.string.opening_move_no_friends_found_vkontakte, Toast.LENGTH_LONG);
        }
        this.fragment.markConnected(R.id.vkontakte_connection_button);
      }
      else
      {
        String[] tokens = new String[vkontakteFriends.size()];
        // Example: friends with ids 5 and 9 give the tokens ["5", "9"].
        for(int counter=0;counter<vkontakteFriends.size();++counter)
        {
          VkontakteFriend friend = vkontakteFriends.get(counter);
          tokens[counter] = String.valueOf(friend.id);
        }
        
        new ImportFriendsFromContactsRequest(new VkontakteImportCallback(this), SocialSource.VKONTAKTE, tokens);
      }
    }
    catch (Exception e)
    {
      this.fragment.runOnUiThreadSafely(new VkontakteFailedUi(this));
      Navigation.showToastResource(this.fragment.getActivity(), R.string.opening_move_vkontakte_failed_connection, Toast.LENGTH_LONG);
    }
  }
}

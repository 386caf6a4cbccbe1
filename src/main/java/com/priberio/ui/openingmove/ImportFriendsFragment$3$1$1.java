package com.priberio.ui.openingmove;

import com.priberio.R;
import com.priberio.network.conversation.UserPageResponse;
import com.priberio.ui.SafeRunnable;

import java.util.List;

final class ImportFriendsFragment$3$1$1 extends SafeRunnable
{

  final ImportFriendsFragment$3$1 callback;
  final UserPageResponse response;

  ImportFriendsFragment$3$1$1(ImportFriendsFragment$3$1 callback_, UserPageResponse response_)
  {
    this.callback = callback_;
    this.response = response_;
  }

  @Override
  public final void safeRun()
  {
    // UI-thread handler for VKontakte. access$4200 runs first, then the shared handler receives
    // the VKontakte strings and button id.
    ImportFriendsFragment.access$4200(this.callback.task.fragment);
    List list = this.callback.task.fragment.vkontakteUsers;
    ImportFriendsFragment.access$2400(this.callback.task.fragment, response,
    		R.string.opening_move_vkontakte_failed_connection, R.id.vkontakte_connection_button,
    		R.string.opening_move_no_friends_found_vkontakte);
  }
}

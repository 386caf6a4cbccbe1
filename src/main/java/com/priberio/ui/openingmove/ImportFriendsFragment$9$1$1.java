package com.priberio.ui.openingmove;

import com.priberio.R;
import com.priberio.network.conversation.UserPageResponse;
import com.priberio.ui.SafeRunnable;

import java.util.List;

final class ImportFriendsFragment$9$1$1 extends SafeRunnable
{

  final ImportFriendsFragment$9$1 callback;
  final UserPageResponse response;

  ImportFriendsFragment$9$1$1(ImportFriendsFragment$9$1 callback_, UserPageResponse response_)
  {
    this.callback = callback_;
    this.response = response_;
  }

  @Override
  public final void safeRun()
  {
    // UI-thread handler for Facebook. access$4800 runs first, then the shared handler receives the
    // Facebook strings and button id.
    ImportFriendsFragment.access$4800(this.callback.requestCallback.fragment);
    List list = this.callback.requestCallback.fragment.facebookUsers;
    ImportFriendsFragment.access$2400(this.callback.requestCallback.fragment, response,
    		R.string.opening_move_facebook_failed_connection, R.id.facebook_connection_button,
    		R.string.opening_move_no_friends_found_facebook);
  }
}

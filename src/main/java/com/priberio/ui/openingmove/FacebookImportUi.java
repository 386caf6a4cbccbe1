package com.priberio.ui.openingmove;

import com.priberio.R;
import com.priberio.network.conversation.UserPageResponse;
import com.priberio.ui.SafeRunnable;

final class FacebookImportUi extends SafeRunnable
{

  final FacebookImportCallback callback;
  final UserPageResponse response;

  FacebookImportUi(FacebookImportCallback callback, UserPageResponse response)
  {
    this.callback = callback;
    this.response = response;
  }

  @Override
  public final void safeRun()
  {
    // UI-thread handler for Facebook. Clearing facebookPending runs first, then the shared handler receives the
    // Facebook strings and button id.
    this.callback.requestCallback.fragment.facebookPending = false;
    this.callback.requestCallback.fragment.showFoundUsers(response,
    		R.string.opening_move_facebook_failed_connection, R.id.facebook_connection_button,
    		R.string.opening_move_no_friends_found_facebook);
  }
}

package com.priberio.ui.openingmove;

import com.priberio.R;
import com.priberio.network.conversation.UserPageResponse;
import com.priberio.ui.SafeRunnable;

final class VkontakteImportUi extends SafeRunnable
{

  final VkontakteImportCallback callback;
  final UserPageResponse response;

  VkontakteImportUi(VkontakteImportCallback callback, UserPageResponse response)
  {
    this.callback = callback;
    this.response = response;
  }

  @Override
  public final void safeRun()
  {
    // UI-thread handler for VKontakte. Clearing vkontaktePending runs first, then the shared handler receives
    // the VKontakte strings and button id.
    this.callback.task.fragment.vkontaktePending = false;
    this.callback.task.fragment.showFoundUsers(response,
    		R.string.opening_move_vkontakte_failed_connection, R.id.vkontakte_connection_button,
    		R.string.opening_move_no_friends_found_vkontakte);
  }
}

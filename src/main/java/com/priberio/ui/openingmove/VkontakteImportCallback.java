/*
 * Receives the friend-import response from the request VkontakteConnectThread sends and hands it
 * to VkontakteImportUi, which clears the pending flag and shows the found users.
 */
package com.priberio.ui.openingmove;

import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.conversation.UserPageResponse;

final class VkontakteImportCallback implements Callback
{

  final VkontakteConnectThread task;

  VkontakteImportCallback(VkontakteConnectThread task)
  {
    this.task = task;
  }

  @Override
  public final void onDone(ParsedResponse parsedResponse)
  {
    // The cast assumes this request always parses to a UserPageResponse.
    UserPageResponse response = (UserPageResponse)parsedResponse;
    // Posts the response to the UI thread, because the handler changes views.
    this.task.fragment.runOnUiThreadSafely(new VkontakteImportUi(this, response));
  }
}

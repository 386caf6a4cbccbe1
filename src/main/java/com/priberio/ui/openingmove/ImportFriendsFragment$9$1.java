package com.priberio.ui.openingmove;

import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.conversation.UserPageResponse;

final class ImportFriendsFragment$9$1 implements Callback
{

  final ImportFriendsFragment$9 requestCallback;

  ImportFriendsFragment$9$1(ImportFriendsFragment$9 requestCallback)
  {
    this.requestCallback = requestCallback;
  }

  @Override
  public final void onDone(ParsedResponse parsedResponse)
  {
    UserPageResponse response = (UserPageResponse)parsedResponse;
    // Posts the server response to the UI thread, because the handler changes views.
    this.requestCallback.fragment.runOnUiThreadSafely(new ImportFriendsFragment$9$1$1(this, response));
  }
}

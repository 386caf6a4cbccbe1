package com.priberio.ui.openingmove;

import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.conversation.UserPageResponse;

final class ImportFriendsFragment$3$1 implements Callback
{

  final ImportFriendsFragment$3 task;

  ImportFriendsFragment$3$1(ImportFriendsFragment$3 task)
  {
    this.task = task;
  }

  @Override
  public final void onDone(ParsedResponse parsedResponse)
  {
    UserPageResponse response = (UserPageResponse)parsedResponse;
    // Posts the response to the UI thread, because the handler changes views.
    this.task.fragment.runOnUiThreadSafely(new ImportFriendsFragment$3$1$1(this, response));
  }
}

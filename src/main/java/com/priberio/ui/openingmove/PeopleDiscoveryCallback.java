/*
 * Stores the users returned by a request on the fragment, converted to UserItem objects by
 * UserChannelMapper.
 */
package com.priberio.ui.openingmove;

import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.conversation.UserPageResponse;

final class PeopleDiscoveryCallback implements Callback
{

  final ImportFriendsFragment fragment;

  PeopleDiscoveryCallback(ImportFriendsFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onDone(ParsedResponse parsedResponse)
  {
    UserPageResponse response = (UserPageResponse)parsedResponse;
    // A null response, null items or an empty list leaves userItems as it was, so an earlier
    // result is kept rather than cleared.
    if (response != null && response.getItems() != null && !response.getItems().isEmpty()) {
      this.fragment.userItems = UserChannelMapper.toUserItems(response.getItems());
    }
  }
}

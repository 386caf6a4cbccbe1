/*
 * Receives the channel list answer. Only when it holds at least one item does it replace the
 * fragment's channels with the items mapped by UserChannelMapper; a null, itemless or empty answer
 * leaves channels as they were.
 */
package com.priberio.ui.openingmove;

import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.conversation.ChannelListResponse;

final class ChannelDiscoveryCallback implements Callback
{

  final ImportFriendsFragment fragment;

  ChannelDiscoveryCallback(ImportFriendsFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onDone(ParsedResponse parsedResponse)
  {
    ChannelListResponse response = (ChannelListResponse)parsedResponse;
    if (response != null && response.getItems() != null && !response.getItems().isEmpty()) {
      this.fragment.channels = UserChannelMapper.toChannelItems(response.getItems());
    }
  }
}

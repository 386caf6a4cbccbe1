/*
 * Wraps a list of channels as a list response, handing the list straight to the base class.
 */
package com.priberio.network.conversation;

import com.priberio.scheme.PriberioChannel;

import java.util.List;

/**
 * List of {@link PriberioChannel}s
 */
public final class ChannelListResponse extends ListResponse<PriberioChannel> {
    public ChannelListResponse(List<PriberioChannel> channelsList) {
        super(channelsList);
    }
}

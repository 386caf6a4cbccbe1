/*
 * Copies PriberioUser and PriberioChannel fields into UserItem and ChannelItem values, one item
 * per element in the same order.
 */
package com.priberio.ui.openingmove;

import com.priberio.scheme.PriberioChannel;
import com.priberio.scheme.PriberioUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Util to map User/Channel to UserItem/ChannelItem
 * 
 */
public final class UserChannelMapper {

    /**
     * Convert {list} to User items.
     */
    public static List<UserItem> toUserItems(final List<PriberioUser> list) {
        // The list is sized to the input; a null list throws NullPointerException here, and an
        // empty one returns an empty list.
        final List<UserItem> userItems = new ArrayList<UserItem>(list.size());
        for (PriberioUser item : list) {
            userItems.add(new UserItem(
                    item.getId(), item.getUserpicUrl(), item.getUsername(),
                    item.getPostsCount(), item.getFollowersCount(), item.isPrivate(), item.isVerified()));
        }
        return userItems;
    }

    /**
     * Convert {list} to Channel items.
     */
    public static List<ChannelItem> toChannelItems(final List<PriberioChannel> list) {
        // Same one-to-one copy for channels, keeping id, color, name and both counts.
        final List<ChannelItem> channelItems = new ArrayList<ChannelItem>(list.size());
        for (PriberioChannel item : list) {
            channelItems.add(new ChannelItem(
                    item.getId(), item.getColor(), item.getName(),
                    item.getPostsCount(), item.getFollowersCount()));
        }
        return channelItems;
    }
}

/*
 * Serializable record of one channel's id, color, name and post and follower counts, with final
 * fields, filled by UserChannelMapper.toChannelItems.
 */
package com.priberio.ui.openingmove;

import java.io.Serializable;

public final class ChannelItem implements Serializable {

    public final long id;
    public final int color;
    public final String name;
    public final long postsCount;
    public final long followersCount;

    public ChannelItem(long id, int color, String name, long postsCount, long followersCount) {
        this.id = id;
        this.color = color;
        this.name = name;
        this.postsCount = postsCount;
        this.followersCount = followersCount;
    }
}

package com.priberio.ui.openingmove;

import java.io.Serializable;

/**
 * User data shown in the list. All fields are final, so an instance never changes after
 * construction.
 */
public final class UserItem implements Serializable {

    public final long id;
    public final String picUrl;
    public final String username;
    public final long postsCount;
    public final long followersCount;
    public final boolean isPrivate;
    public final boolean isVerified;

    public UserItem(long id, String picUrl, String username, long postsCount, long followersCount, boolean isPrivate, boolean isVerified) {
        this.id = id;
        this.picUrl = picUrl;
        this.username = username;
        this.postsCount = postsCount;
        this.followersCount = followersCount;
        this.isPrivate = isPrivate;
        this.isVerified = isVerified;
    }
}

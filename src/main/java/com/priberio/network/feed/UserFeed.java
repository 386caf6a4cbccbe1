package com.priberio.network.feed;

import com.priberio.network.conversation.PostListResponse;
import com.priberio.scheme.PriberioPost;

/**
 * A feed of posts: a user's, a channel's, a city's, a place's or one of the signed-in user's own
 * lists.
 */
public abstract class UserFeed extends SwitchableFeed<PriberioPost, PostListResponse> {
}

/*
 * Binds paged feeds to user items and UserPageResponse pages.
 */
package com.priberio.network.feed;

import com.priberio.scheme.PriberioUser;
import com.priberio.network.conversation.UserPageResponse;

public abstract class UserPagedFeed extends PagedFeed<PriberioUser, UserPageResponse> {
}

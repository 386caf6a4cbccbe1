package com.priberio.network.feed;

import com.priberio.base.BaseEntity2;
import com.priberio.network.conversation.MultiListResponse;

/**
 * Paged loader of mixed entities
 *
 */
public abstract class PagedLoader extends PagedFeed<BaseEntity2, MultiListResponse<BaseEntity2>> {

}

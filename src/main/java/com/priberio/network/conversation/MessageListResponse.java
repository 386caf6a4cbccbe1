package com.priberio.network.conversation;

import com.priberio.scheme.PriberioMessage;

import java.util.List;

public final class MessageListResponse extends ListResponse<PriberioMessage> {   
	/**
	 * the page index of this list.
	 */
	public int pageIndex;
	
	/**
	 * @param items
	 *            - a list of {@link PriberioMessage}
	 */
	public MessageListResponse(List<PriberioMessage> items, int pageIndex) {
		super(items);
		// The page index is stored as given, without any range check.
		this.pageIndex = pageIndex;
	}
}

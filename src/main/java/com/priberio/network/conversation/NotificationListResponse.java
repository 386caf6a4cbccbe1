package com.priberio.network.conversation;

import com.priberio.scheme.PriberioNotification;

import java.util.List;

public final class NotificationListResponse  extends ListResponse<PriberioNotification> {

	/**
	 * the page index of this list.
	 */
	public int pageIndex;
	
	/**
	 * @param items
	 *            - a list of {@link PriberioNotification}
	 */
	public NotificationListResponse(List<PriberioNotification> items, int pageIndex) {
		super(items);
		// Stored as given; the constructor does not check its range.
		this.pageIndex = pageIndex;
	}
}

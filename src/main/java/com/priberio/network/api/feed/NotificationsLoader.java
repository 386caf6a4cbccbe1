package com.priberio.network.api.feed;

import com.priberio.network.conversation.NotificationListResponse;
import com.priberio.network.request.Callback;
import com.priberio.network.request.GetNotificationsRequest;
import com.priberio.network.request.ParsedResponse;
import com.priberio.scheme.PriberioNotification;

import java.util.List;

/**
 * Pages through the signed-in user's notifications (me/notifications). The next page starts below
 * the lowest id loaded so far.
 */
public final class NotificationsLoader {
	private long lowestId = -1;

	/** First page; a cached page may answer. */
	public void loadInitial(Callback<NotificationListResponse> callback) {
		lowestId = -1;
		new GetNotificationsRequest(track(callback), -1, true, false, true);
	}

	/** The page after the lowest id loaded so far. */
	public void loadNext(Callback<NotificationListResponse> callback) {
		new GetNotificationsRequest(track(callback), lowestId, false, false, false);
	}

	/** First page again; skipCache leaves the cached page out. */
	public void reload(Callback<NotificationListResponse> callback, boolean skipCache) {
		lowestId = -1;
		new GetNotificationsRequest(track(callback), -1, !skipCache, false, true);
	}

	private Callback<NotificationListResponse> track(final Callback<NotificationListResponse> callback) {
		return new Callback() {
			@Override
			public void onDone(ParsedResponse response) {
				NotificationListResponse page = (NotificationListResponse) response;
				if (page != null && page.getItems() != null) {
					List<PriberioNotification> items = page.getItems();
					for (PriberioNotification n : items) {
						if (lowestId == -1 || n.getId() < lowestId) {
							lowestId = n.getId();
						}
					}
				}
				callback.onDone(page);
			}
		};
	}
}

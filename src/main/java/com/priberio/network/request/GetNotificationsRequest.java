/*
 * Fetches a page of the user's notifications from me/notifications. When asked, it also pushes the
 * unread count to the stored user, the tab bar counters and FetchingManager. The constructor uses
 * getUnreadOnly twice: inverted as the paging direction handed to PagedRequest, and unchanged as
 * filterRead for NotificationParser. The cache is used only for the first page, and the call
 * starts at once. A reply without payload gives an empty list with count 0; a null response or any
 * exception gives null after logging.
 */
package com.priberio.network.request;

import com.priberio.config.FeedLoaderRegistry;
import com.priberio.sync.MeSync;
import com.priberio.conversation.controller.FetchingManager;
import com.priberio.global.AppConfig;
import com.priberio.global.GlobalContext;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.conversation.NotificationListResponse;
import com.priberio.parser.NotificationParser;
import com.priberio.scheme.PriberioMe;
import com.priberio.scheme.PriberioNotification;
import com.priberio.session.UserSession;
import com.priberio.ui.fragmenttabs.CounterType;
import com.priberio.ui.fragmenttabs.MainTabActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * API Class to get Me's notifications
 */
@SuppressWarnings("rawtypes")
public final class GetNotificationsRequest extends PagedRequest {

	/**
	 * filterRead is passed to NotificationParser, and updateCounter decides whether parse() counts
	 * unread items and updates the counters.
	 */
	boolean filterRead, updateCounter;

	public GetNotificationsRequest(Callback<NotificationListResponse> callback, long pageKey, boolean isFirstPage, boolean getUnreadOnly, boolean updateCounter) {
		// For example, getUnreadOnly true sends false as the direction flag, and false sends true.
		super(callback, pageKey, !getUnreadOnly);
		this.filterRead = getUnreadOnly;
		this.updateCounter = updateCounter;
		this.useCache = isFirstPage;
		execute();
	}

	@Override
	public final String getUrl() {
		return ServerConfig.apiBaseUrl + "me/notifications";
	}

	@Override
	protected final int pageSize() {
		// Reads from the primary loader map, not the secondary one, and stores the
		// ME_NOTIFICATIONS loader in feedLoader.
		this.feedLoader = FeedLoaderRegistry.getInstance().getFeedLoaders().get(com.priberio.ui.binding.FeedType.ME_NOTIFICATIONS);
		if (this.feedLoader != null) {
			return this.feedLoader.getPageSize();
		}
		return AppConfig.maxPostsPerPage;
	}

	private NotificationListResponse parse(JsonObjectWrapper response) {
		try {
			if (response != null) {
				if(response.has("payload"))
				{
					JSONArray payload = response.getArray("payload");
					List<PriberioNotification> notifications = NotificationParser.parseNotifications(payload, filterRead);
					// Stays 0 when updateCounter is false, so the returned response then carries 0
					// whatever the payload holds.
					int unreadCount = 0;
					if (updateCounter) {
						for (PriberioNotification notification: notifications) {
							if (!notification.isRead()) {
								unreadCount++;
							}
						}
						// Counters change only when at least one unread item is found; with 0 the
						// stored value and the badges stay as they were. For example, 3 unread
						// items set the user record, both tab counters and FetchingManager to 3
						// and make the bottom counter visible.
						if (unreadCount > 0) {
							//Set new unread notification counter
							PriberioMe me = UserSession.getInstance().getMe();
							me.setUnreadNotificationsCount(unreadCount);
							new MeSync().insertOne(me, "updating me with new unread notifications counter");
							// Any exception from these UI calls is caught below, and the whole
							// result then becomes null.
							MainTabActivity currentTabActivity = GlobalContext.getCurrentTabActivity();
							currentTabActivity.setCounter(CounterType.NOTIFICATIONS_COUNTER, unreadCount);
							currentTabActivity.getBottomCounter().setCount(unreadCount);
							FetchingManager.getInstance().setNotificationCount(unreadCount);
							currentTabActivity.setCounterVisible(CounterType.BOTTOM_COUNTER, true);
						}
					}
					return new NotificationListResponse(notifications,unreadCount);
				}
				else
				{
					return new NotificationListResponse(new ArrayList<PriberioNotification>(), 0);
				}
			}
		} catch (final Exception e) {
			ErrorLogger.logError("GetNotificationsRequest", "notifications parsing failed: " + e.getMessage(), e);
		}
		return null;
	}

	@Override
	protected final HttpMethod getMethod() {
		return HttpMethod.GET;
	}

	@Override
	public ParsedResponse parseResponse(JsonObjectWrapper response) {
		return parse(response);
	}

}

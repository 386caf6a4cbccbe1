/*
 * Fetches a user's notifications in the constructor and converts each payload entry into a
 * Notification. An entry becomes a SystemNotification when it carries a system URL. A static
 * helper maps the server's action_type strings onto NotificationType values.
 */
package com.priberio.request;

import android.content.Context;

import com.priberio.data.Notification;
import com.priberio.data.Notification.PriberioEntity;
import com.priberio.data.Notification.NotificationType;
import com.priberio.data.SystemNotification;
import com.priberio.exception.NetworkException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetNotifications extends Request {

	public GetNotifications(Context context, long userId)
			throws NetworkException {

		super(context);

		// A NetworkException from the request propagates out of the constructor.
		this.json = this.executeAPI(getUrl(userId));

	}

	private String getUrl(long userId) {
		return APIConstants.getUserBaseUrl(context) + userId
				+ "/notifications";

	}

	public List<Notification> getListOfNotifications() {

		List<Notification> notifications = new ArrayList<Notification>();

		// The whole loop sits in one try. A malformed entry ends parsing and returns the
		// notifications already built.
		try {

			JSONObject actor;
			JSONObject notifItem;
			JSONArray jsonNotifitionsArray = this.json.getJSONArray("payload");

			String action;

			for (int i = 0, size = jsonNotifitionsArray.length(); i < size; i++) {

				notifItem = jsonNotifitionsArray.getJSONObject(i);

				// Both sys_not_id and sys_url must be present for an entry to be a system
				// notification. An entry with only one of them is treated as a regular
				// notification.
				boolean isSystemNotification = notifItem.has("sys_not_id")
						&& notifItem.has("sys_url");

				Notification currentNotification;

				if (isSystemNotification) {
					currentNotification = new SystemNotification();
					((SystemNotification) currentNotification)
							.setUrl(notifItem.getString("sys_url"));
				} else {
					currentNotification = new Notification();
				}

				action = notifItem.getString("action_type");

				currentNotification
						.setAction(parseResponseActionToEnumAction(action));

				currentNotification.setId(notifItem.getLong("id"));

				// A missing or unknown entity_type falls back to MEDIA instead of dropping the
				// notification. The value is upper-cased before the enum lookup, so "channel" maps
				// to CHANNEL.
				try {

					currentNotification
							.setPriberioEntity(PriberioEntity.valueOf(notifItem
									.getString("entity_type").toUpperCase()));

				} catch (Exception ex) {

					currentNotification
							.setPriberioEntity(PriberioEntity.MEDIA);

				}

				// For entities other than MEDIA and CHANNEL, the entity id is the id of the last
				// entry in actors. For MEDIA and CHANNEL, it is entity_id. An empty actors array
				// throws and ends parsing.
				if (currentNotification.getPriberioEntity() != PriberioEntity.MEDIA && currentNotification.getPriberioEntity() != PriberioEntity.CHANNEL) {

					JSONArray actors = notifItem.getJSONArray("actors");
					actor = actors.getJSONObject(actors.length() - 1);

					currentNotification.setEntityId(actor.getLong("id"));

				} else {
					currentNotification.setEntityId(notifItem
							.getLong("entity_id"));

				}

				currentNotification.setText(notifItem
						.getString("value"));

				// Only status "1" marks a notification as unread. Any other value marks it as
				// read.
				currentNotification.setUnread(notifItem.getString("status")
						.equalsIgnoreCase("1") ? true : false);

				notifications.add(currentNotification);

			}

		} catch (Exception ex) {

		}

		return notifications;
	}

	/**
	 * Matching is case-insensitive, so "Comment" and "COMMENT" both map to COMMENT.
	 */
	public static NotificationType parseResponseActionToEnumAction(String action) {

		NotificationType notificationAction;

		if (action.equalsIgnoreCase("also_comment")) {
			notificationAction = NotificationType.ALSO_COMMENT;
		} else if (action.equalsIgnoreCase("comment")) {
			notificationAction = NotificationType.COMMENT;
		} else if (action.equalsIgnoreCase("favorite")) {
			notificationAction = NotificationType.FAVORITE;
		} else if (action.equalsIgnoreCase("follow_user")) {
			notificationAction = NotificationType.FOLLOW_USER;
		} else if (action.equalsIgnoreCase("friend_joined")) {
			notificationAction = NotificationType.FRIEND_JOINED;
		} else if (action.equalsIgnoreCase("love")) {
			notificationAction = NotificationType.LOVE;
		} else if (action.equalsIgnoreCase("share_media")) {
			notificationAction = NotificationType.SHARE_MEDIA;
		} else if (action.equalsIgnoreCase("promo")) {
			notificationAction = NotificationType.PROMO;
		} else {
			// any other action is treated as an upgrade
			notificationAction = NotificationType.UPGRADE;
		}

		return notificationAction;
	}
}

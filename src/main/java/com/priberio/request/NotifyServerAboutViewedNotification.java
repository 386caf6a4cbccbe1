/*
 * Sends the PUT from the constructor itself, with an empty form to the signed-in user's path for
 * that notification, and ignores the answer and any error.
 */
package com.priberio.request;

import android.content.Context;
import android.os.Bundle;

import com.priberio.userdetails.UserDetails;

/**
 * Marks a notification as read; sent as it is made.
 */
public class NotifyServerAboutViewedNotification extends Request {

	public NotifyServerAboutViewedNotification(Context context, long notificationId) {
		super(context);
		try {
			json = executeAPI(new Bundle(), Request.HTTP_METHOD_PUT, APIConstants.getUserBaseUrl(context)
					+ UserDetails.getInstance(context).getId() + "/notifications/" + notificationId);
		} catch (Exception e) {
		}
	}
}

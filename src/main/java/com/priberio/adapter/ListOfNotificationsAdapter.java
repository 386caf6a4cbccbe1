/*
 * Binds notifications to rows, styling each by read state and by whether it is a system
 * notification, and choosing an icon by its action type. A row tap routes by kind. System
 * notifications open their URL with an ACTION_VIEW intent. Others open the media, channel or user
 * screen that matches the notification's entity.
 */
package com.priberio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.data.Channel;
import com.priberio.data.Data;
import com.priberio.data.Notification;
import com.priberio.data.ScreenStack;
import com.priberio.data.SystemNotification;
import com.priberio.screen.Utils;

import java.util.List;

/**
 * Adapter for the list of notifications.
 */
public class ListOfNotificationsAdapter extends BaseAdapter {
	
	public static class ViewHolder {
		private FrameLayout mainLayout;
        public TextView text;
        public ImageView notificationIcon;
    }
	
	private Activity activity;
	private LayoutInflater inflater=null;

	List<Notification> listOfNotifications;
	
	public ListOfNotificationsAdapter(Activity activity,
					   				  List<Notification> listOfNotifications) {
		this.activity = activity;
		this.listOfNotifications = listOfNotifications;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * After this call the adapter must not be bound again, since getCount and getView dereference
	 * the nulled list and inflater.
	 */
	public void recycle() {
		activity = null;
		inflater = null;
		listOfNotifications = null;
	}

	@Override
	public int getCount() {
		// No null guard, so the list must be set for as long as the adapter is attached.
		return listOfNotifications.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Notification notification = listOfNotifications.get(position);
		View vi = convertView;
		ViewHolder holder;
		
		// There is only one row layout, so any recycled view already carries a ViewHolder tag.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.notification_item, null);

			holder = new ViewHolder();
			holder.text = (TextView) vi.findViewById(R.id.notification_text);
			holder.notificationIcon = (ImageView) vi.findViewById(R.id.notification_icon);
			holder.mainLayout = (FrameLayout)vi.findViewById(R.id.main_layout);
			
			vi.setTag(holder);
		} else {
		    holder = (ViewHolder) vi.getTag();
		}
		
		// Three styles result: unread system, unread regular, and one shared read style for every
		// type.
		if (notification.isUnread()) {
			if (isSystemNotification(notification.getAction())) {
				holder.mainLayout.setBackgroundResource(R.color.system_notification_unread_bg_color);
				holder.text.setTextAppearance(activity.getApplicationContext(), R.style.SystemNotificationUnreadTextFont);
			} else {
				holder.mainLayout.setBackgroundResource(R.color.notification_unread_bg_color);
				holder.text.setTextAppearance(activity.getApplicationContext(), R.style.NotificationUnreadTextFont);
			}
		} else {
			holder.mainLayout.setBackgroundResource(R.color.notification_read_bg_color);
			holder.text.setTextAppearance(activity.getApplicationContext(), R.style.NotificationReadTextFont);
		}
		
		holder.text.setText(notification.getText());
		
		// Several actions share icons (COMMENT with ALSO_COMMENT, SHARE_MEDIA with FRIEND_JOINED,
		// UPGRADE falling through to PROMO); the default case sets no icon.
		switch (notification.getAction()) {
		case COMMENT:
			holder.notificationIcon.setImageResource(R.drawable.notifications_icon_comment);
			break;
		case ALSO_COMMENT:
			holder.notificationIcon.setImageResource(R.drawable.notifications_icon_comment);
			break;
		case FAVORITE:
			holder.notificationIcon.setImageResource(R.drawable.notifications_icon_fav);
			break;
		case FOLLOW_USER:
			holder.notificationIcon.setImageResource(R.drawable.notifications_icon_eye);
			break;
		case LOVE:
			holder.notificationIcon.setImageResource(R.drawable.notifications_icon_love);
			break;
		case SHARE_MEDIA:
			holder.notificationIcon.setImageResource(R.drawable.notifications_icon_share);
			break;
		case FRIEND_JOINED:
			holder.notificationIcon.setImageResource(R.drawable.notifications_icon_share);
			break;
		case UPGRADE:
		case PROMO:
			holder.notificationIcon.setImageResource(R.drawable.notifications_icon_special);
			break;
		default:
			break;
		}
		
		vi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isSystemNotification(notification.getAction())) {
					// Any exception while building or starting the browser intent, including the
					// cast to SystemNotification, sends the user to the previous screen instead.
					try {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(((SystemNotification)notification).getUrl()));
						activity.startActivity(browserIntent);
					} catch (Exception ex) {
						ScreenStack.getInstance().showPreviousScreen(activity);
					}
				} else {
					if (notification.getPriberioEntity() == Notification.PriberioEntity.MEDIA) {						
						 // The media id is passed through the Data singleton, not through the
						 // showNewScreen arguments.
						 Data.getInstance(activity.getApplicationContext()).setNotificationMediaId(notification.getEntityId());
						 ScreenStack.getInstance().showNewScreen(activity, ScreenStack.SCREEN_MEDIA_SCREEN, 10, 0L, 0);
					} else if (notification.getPriberioEntity() == Notification.PriberioEntity.CHANNEL) {
						// The channel is built from the notification's entity id with an empty
						// name and marked REGULAR before opening.
						Channel channelToOpen = new Channel(notification.getEntityId(), "", 0);
						channelToOpen.setType(Channel.Type.REGULAR);
						Utils.openChannelScreen(activity, channelToOpen);
					} else {
						// Any entity other than media or channel is treated as a user id.
						ScreenStack.getInstance().showNewScreen(activity, ScreenStack.SCREEN_USER, notification.getEntityId());
					}
				}
			}
		});
		return vi;
	}
	
	private boolean isSystemNotification(Notification.NotificationType notificationType) {
		// Only PROMO and UPGRADE count as system notifications; this drives both the unread style
		// and the click routing.
		return notificationType == Notification.NotificationType.PROMO || notificationType == Notification.NotificationType.UPGRADE;
	}

}

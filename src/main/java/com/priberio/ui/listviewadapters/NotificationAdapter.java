/*
 * Adapts a paged list of notifications into three row kinds: an information view when the list is
 * empty, a loading row at the end while more pages may exist, and notification rows.
 * setNotifications fills the list and the hasMore flag, which getCount and getItemViewType read to
 * decide the row count and kind. getView fills a row by expanding a string pattern chosen by
 * action type and parsing it as HTML. It then tints unread actors, loads a thumbnail and wires a
 * click that navigates by subject type.
 */
package com.priberio.ui.listviewadapters;

import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.analytics.FeedScreen;
import com.priberio.base.BaseEntity2;
import com.priberio.global.GlobalContext;
import com.priberio.media.ImageLoader;
import com.priberio.media.ImageSize;
import com.priberio.scheme.PriberioChannel;
import com.priberio.scheme.PriberioCity;
import com.priberio.scheme.PriberioNotification;
import com.priberio.scheme.PriberioPlace;
import com.priberio.scheme.PriberioPost;
import com.priberio.scheme.PriberioUser;
import com.priberio.session.UserSession;
import com.priberio.ui.Navigation;
import com.priberio.ui.bounds.TimedBounds;
import com.priberio.ui.fragmenttabs.UserFollowersTabFragment;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.widget.switchablefeed.FeedState;
import com.priberio.ui.widget.switchablefeed.fakeitem.InformationView;
import com.priberio.util2.NotificationPatternMapper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public final class NotificationAdapter extends BaseAdapter {
	
	private final FragmentActivity activity;
	private List<PriberioNotification> notifications;
	
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * True when the latest non-null batch had at least ten items, which adds the trailing loading
	 * row.
	 */
	private boolean hasMore = false;
	/**
	 * Shown as the only row when there are no notifications; getView hides it once a notification
	 * row is drawn.
	 */
	protected InformationView infoView;
	
	
	public NotificationAdapter(FragmentActivity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		imageLoader = GlobalContext.getImageCacheForSize(ImageSize.SMALL);
		infoView = new InformationView(activity);
	}
	
	
	/**
	 * Sets the notifications. Always appends except when the <code>clean</code> param is set.
	 * 
	 * @param notifications
	 * @param clean
	 */
	public final void setNotifications(List<PriberioNotification> notifications, boolean clean) {
		// The first call, or a call with clean set, starts a new list; otherwise the batch is
		// appended. A null batch leaves both the list and hasMore unchanged.
		if (this.notifications == null || clean)
			this.notifications = new ArrayList<PriberioNotification>();
		if (notifications != null) {			
			// A full page is taken to mean more may follow: a batch of 10 sets hasMore and a batch
			// of 9 clears it.
			hasMore = (notifications.size() >= 10);
			this.notifications.addAll(notifications);
		}
	}
	
	
	@Override
	public final int getItemViewType(int position) {
		// Type 2 is the information row when the list is empty, type 1 is the last row when
		// hasMore is set, and type 0 is everything else. For example, 10 notifications with
		// hasMore give 11 rows, and position 10 is type 1.
		return ((notifications == null || notifications.isEmpty())) ? 2 : ((position == getCount() - 1 && hasMore)) ? 1 : 0;
	}
	
	
	@Override
	public final int getViewTypeCount() {
		return 3;
	}
	
	
	@Override
	public final Object getItem(int position) {
		// Unlike the other adapters, this returns the notification itself, so it serves only
		// positions inside the list.
		return notifications.get(position);
	}

	
	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	
	@Override
	public final int getCount() {
		// With no notifications the count is 1 while the information view is visible and 0
		// otherwise; with notifications it is their number plus one when hasMore is set.
		return (notifications == null || notifications.isEmpty()) ? (infoView.getVisibility() == View.VISIBLE) ? 1 : 0 : notifications.size() + ((hasMore) ? 1 : 0);
	}
	
	/**
	 * Set while expanding {actors} and read afterwards to find the actors in the rendered text for
	 * unread tinting. getView resets both to null before returning so one row's value does not
	 * carry into the next.
	 */
	private String actorsText;
	private String singleActorText;
	
	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		NotificationViewHolder holder;
		final Resources resources = activity.getResources();
		// Clicks navigate through this cast, so the adapter's activity must be a RootTabActivity.
		final RootTabActivity rootActivity = (RootTabActivity)activity;
		
		int viewType = getItemViewType(position);
		if (viewType == 2)
			convertView = infoView;
		else if (viewType == 1) {
			// The information view is never reused as a loading row; a fresh loading view is
			// inflated instead.
			if (convertView == null || convertView == infoView)
				convertView = inflater.inflate(R.layout.loading_more_view, null);
		} else {
			// Drawing a real row hides the information view, so getCount no longer counts it if
			// the list later empties.
			infoView.setVisibility(View.GONE);
			if (convertView == null || convertView == infoView) {
				holder = new NotificationViewHolder();
				convertView = inflater.inflate(R.layout.list_notification_item, null);
				holder.thumb = (ImageView) convertView.findViewById(R.id.notification_entity_thumb);
				holder.caption = (TextView) convertView.findViewById(R.id.notification_caption);
				holder.externalContainer = (ViewGroup) convertView.findViewById(R.id.notification_item_most_external_container);
				holder.container = (ViewGroup) convertView.findViewById(R.id.container_view);
				holder.thumbContainer = (ViewGroup) convertView.findViewById(R.id.notification_entity_thumb_container);
				holder.unreadDot = (ImageView) convertView.findViewById(R.id.notification_unread_dot);
				
				convertView.setTag(holder);
			} else {
				holder = (NotificationViewHolder) convertView.getTag();
				
				// Clears the previous row's picture from a recycled view; it stays empty when this
				// row hides the thumbnail area.
				holder.thumb.setImageBitmap(null);
			}
			
			final PriberioNotification notification = notifications.get(position);
			final BaseEntity2 subjectEntity = notification.getSubjectEntity();
			final boolean hasSubject = subjectEntity != null;
			
			final String notificationType = notification.getActionType();
			// The pattern resource is picked by action type and may contain placeholders such as
			// {actors}, {subject} or {owner}, each filled only when present.
			final String pattern = resources.getString(NotificationPatternMapper.getNotificationPatternResource(notificationType));
			
			String notificationText = pattern;
			if (notificationText.contains("{actors}")) {
				List<PriberioUser> actors = notification.getActors();
				// With no actors the localized somebody text stands in. Usernames and other
				// inserted values are HTML-encoded because the result is parsed by Html.fromHtml
				// below.
				String firstActor = actors.isEmpty() ? resources.getString(R.string.somebody) : TextUtils.htmlEncode(actors.get(0).getUsername());
				// Uses the actors count from the notification, not the list size: a count of 3
				// with first actor ann fills {firstActor} with ann and {actorsCountMinusOne} with
				// 2, formatted for the locale.
				if (notification.getActorsCount() > 1) {
					actorsText  = resources.getString(R.string.notification_pattern_multipleActors);
					actorsText = actorsText.replace("{firstActor}", firstActor);
					actorsText = actorsText.replace("{actorsCountMinusOne}", NumberFormat.getIntegerInstance().format(notification.getActorsCount() - 1));
					notificationText = notificationText.replace("{actors}", actorsText);
					
				} else {
					singleActorText = resources.getString(R.string.notification_pattern_singleActor);
					singleActorText = singleActorText.replace("{singleActor}", firstActor);
					notificationText = notificationText.replace("{actors}", singleActorText);
				}
			}
			if (notificationText.contains("{subject}"))
				notificationText = notificationText.replace("{subject}", TextUtils.htmlEncode(notification.getSubjectName()));
			if (notificationText.contains("{anonymous_actors}"))
				notificationText = notificationText.replace("{anonymous_actors}", resources.getString(R.string.someone));
			if (notificationText.contains("{target_name}"))
				notificationText = notificationText.replace("{target_name}", TextUtils.htmlEncode(notification.getTargetName()));
			if (notificationText.contains("{text}"))
				notificationText = notificationText.replace("{text}", TextUtils.htmlEncode(notification.getText()));
			// {owner} is filled only when the subject is a post; otherwise the placeholder stays
			// in the text.
			if (notificationText.contains("{owner}") && subjectEntity instanceof PriberioPost)
				notificationText = notificationText.replace("{owner}", TextUtils.htmlEncode(((PriberioPost)subjectEntity).getOwner().getUsername()));

			// Process html tags
			Spanned htmlSpanned = Html.fromHtml(notificationText);

			//Put everything in a spannableStringBuilder
			SpannableStringBuilder spanSBuilder = SpannableStringBuilder.valueOf(htmlSpanned);
			
			//Right now, set default read color. If the notification is unread, the actors get the default text color below.
			final int readColor = resources.getColor(R.color.notification_read);
			// The whole caption starts in the read color; for unread items the actors part is then
			// recolored to the caption's default color.
			spanSBuilder.setSpan(new ForegroundColorSpan(readColor), 0, spanSBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

			if (notification.isRead())
				holder.unreadDot.setVisibility(View.GONE);
			else {
				TextView tv = holder.caption;
				int defaultColor = tv.getTextColors().getDefaultColor();
				// Either field being set means {actors} was expanded in this call. The actors text
				// is parsed the same way and searched for in the caption to find the range to
				// recolor.
				if (actorsText != null || singleActorText != null) { //non-null means: there are some actors
					String byActors = actorsText == null ? singleActorText : actorsText;
					Spanned actorsSpanned = Html.fromHtml(byActors);
					int start = TextUtils.indexOf(spanSBuilder, actorsSpanned);
					spanSBuilder.setSpan(new ForegroundColorSpan(defaultColor), start, start+actorsSpanned.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				}
				
				holder.unreadDot.setVisibility(View.VISIBLE);
			}
			

			holder.caption.setText(spanSBuilder);
			
			if (hasSubject) {
				
				// Only posts and users get a thumbnail, from the post's thumb URL or the user's
				// picture URL.
				if (subjectEntity instanceof PriberioPost || subjectEntity instanceof PriberioUser) {
					holder.thumbContainer.setVisibility(View.VISIBLE);
					String url = (subjectEntity instanceof PriberioPost) ? ((PriberioPost)subjectEntity).getThumbUrl() : ((PriberioUser)subjectEntity).getUserpicUrl();
					imageLoader.load(url, holder.thumb);
				} else
					holder.thumbContainer.setVisibility(View.GONE);
				
				holder.container.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A follow request opens the user's own page with the pending requests tab
						// requested, but only when the own account is private; otherwise this
						// click does nothing.
						if ("follow_request".equalsIgnoreCase(notification.getActionType())) {
							if (UserSession.getInstance().getMe().isPrivate()) {
								UserFollowersTabFragment.requestPendingRequestsTab();
								Navigation.openEntityFragment(rootActivity, UserSession.getInstance().getId());
							}
						}
						else if (subjectEntity instanceof PriberioPost) {
							if (((PriberioPost) subjectEntity).getType() == PriberioPost.PostType.LIVE)
								Navigation.openLiveConsumption(rootActivity, subjectEntity.getId());
							else {
								// The thumbnail's on-screen y, x, width and height are passed as
								// the starting bounds for opening the media.
								int [] coords = new int[2];
								holder.thumb.getLocationOnScreen(coords);
								TimedBounds srcBounds = new TimedBounds(coords[1], coords[0], holder.thumb.getWidth(), holder.thumb.getHeight(), 0);
								
								Navigation.openMediaAtom(rootActivity, ((PriberioPost) subjectEntity).getId(), FeedScreen.NOTIFICATIONS_PAGE, true, srcBounds);
							}
						}
						else if (subjectEntity instanceof PriberioChannel)
							Navigation.openChannel(rootActivity, ((PriberioChannel) subjectEntity).getId(), FeedScreen.NOTIFICATIONS_PAGE);
						else if (subjectEntity instanceof PriberioUser)
							Navigation.openUserPage(rootActivity, ((PriberioUser) subjectEntity).getId(), FeedScreen.NOTIFICATIONS_PAGE);
						else if (subjectEntity instanceof PriberioCity)
							Navigation.openCity(rootActivity, ((PriberioCity)subjectEntity).getId(), FeedScreen.NOTIFICATIONS_PAGE);
						else if (subjectEntity instanceof PriberioPlace)
							Navigation.openPlace(rootActivity, ((PriberioPlace)subjectEntity).getId(), FeedScreen.NOTIFICATIONS_PAGE);
					}
				});
			} else {
				// Without a subject the notification's own thumb URL is used, and a missing one
				// hides the thumbnail area.
				String thumbUrl = notification.getThumbUrl();
				if (thumbUrl == null)
					holder.thumbContainer.setVisibility(View.GONE);
				else {
					holder.thumbContainer.setVisibility(View.VISIBLE);
					imageLoader.load(thumbUrl, holder.thumb);
				}
				
				holder.container.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String url;
						// An upgrade notification always opens the fixed store page; others open
						// the notification's external URL.
						if (notificationType.equals("upgrade"))
							url = "http://play.google.com/store/apps/details?id=com.priberio"; //hard-coded store url
						else
							url = notification.getExternalUrl();
						Navigation.openUrl(rootActivity, url);
					}
				});
			}
			
			int externalPadding = resources.getDimensionPixelSize(R.dimen.user_list_item_external_padding);
			int topPadding = 0;
			int bottomPadding = 0;
			
			// The same edge padding as the other adapters, except the left side gets none here; a
			// single-row list gets top padding only.
			if (position == 0) 
				topPadding = externalPadding;
			else if (position == notifications.size() - 1)
				bottomPadding = externalPadding;
			
			holder.externalContainer.setPadding(0, topPadding, externalPadding, bottomPadding);
		}
		this.actorsText = null;
		this.singleActorText = null;
		return convertView;
	}
	
	
	public final List<PriberioNotification> getNotifications() {
		return notifications;
	}
	
	
	/**
	 * @param state
	 * @see InformationView#setState(FeedState)
	 */
	public final void setInformationState(FeedState state) {
		infoView.setState(state);
	}
	

	/**
	 * Returns the view shown when there are no notifications.
	 */
	public final View getInformationView() {
		return infoView;
	}
	
	
	/**
	 * Clears the 'hasMore' flag and refreshes the list.
	 */
	public final void disableLoadMore() {
		// Removes the trailing loading row on the next refresh, since getCount and getItemViewType
		// read hasMore.
		hasMore = false;
		notifyDataSetChanged();
	}
}

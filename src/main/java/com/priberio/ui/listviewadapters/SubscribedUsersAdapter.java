/*
 * Lists the signed-in user's subscriptions, with an unsubscribe button on each row. It reuses
 * UserListAdapter2's data, paging and view types. It binds rows itself rather than through
 * bindUserItem, giving the button a fixed caption and a FollowButtonClickListener. That listener
 * shares loadingDialog with the callback chain that ends in SubscriptionResultRunnable, which
 * removes the row from the same users list.
 */
package com.priberio.ui.listviewadapters;

import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.analytics.FeedScreen;
import com.priberio.scheme.PriberioUser;
import com.priberio.ui.binding.FeedType;
import com.priberio.ui.dialog.ProgressWorkingDialog;
import com.priberio.ui.widget.rounduserpic.RoundUserpic;
import com.priberio.util2.CommonUtils;

import java.util.List;

/*
* A custom implementation of a user list adapter, for the user's
* subscribed users list
* 
*/
public final class SubscribedUsersAdapter extends UserListAdapter2 {

	
	/**
	 * FollowButtonClickListener sets this on each tap, and SubscriptionResultRunnable dismisses it
	 * when the result arrives.
	 */
	ProgressWorkingDialog loadingDialog;
	public SubscribedUsersAdapter(FragmentActivity activity) {
		// Passing true turns on showCounters, so rows use the layout with counters and a visible
		// button.
		super(activity, true);
		
		// setup picks the page size from the ME_SUBSCRIPTIONS feed loader, or
		// AppConfig.maxPostsPerPage without one. It also writes the parent's static listSource,
		// which every UserListAdapter2 shares.
		setup(FeedScreen.SUBSCRIBED_USERS_LIST, FeedType.ME_SUBSCRIPTIONS);
	}
	
	/**
	 * A custom implementation of the getView method, marking users one can
	 * unsubscribe from.
	 * 
	 * @see android.widget.ListAdapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		
		final int itemViewType = getItemViewType(position);
		final View retView;
		
		// Handle the view of the "loading more" item
		if (itemViewType == 1) {
			// A recycled view is reused for the loading-more row unless it is null or the
			// information view.
			retView = (convertView == null || convertView == infoView) ? inflater.inflate(R.layout.loading_more_view, null) : convertView;
		}
		else {
			// View holder pattern
			final UserViewHolder vh;
			final View itemView;
			
			// If the view is not inflated yet
			if ((convertView == null) ) {
				vh = new UserViewHolder();

				// A null convertView means no view is offered for reuse, so the row is inflated
				// and its view holder filled once.
				itemView = (View) inflater.inflate(showCounters ? R.layout.list_user_item : R.layout.list_user_item_without_counters, null);

				vh.userpic = (RoundUserpic) itemView.findViewById(R.id.userpic);
				vh.nameView = (TextView) itemView.findViewById(R.id.username);
				vh.followButton =  (Button) itemView.findViewById(R.id.follow_btn);
				vh.badge = (ImageView) itemView.findViewById(R.id.is_verified_v_icon);
				vh.container = (ViewGroup) itemView.findViewById(R.id.user_item_most_external_container);
				if (showCounters) {
					vh.countersView = (TextView) itemView.findViewById(R.id.user_counters);					
				} else {
					vh.followButton.setVisibility(View.GONE);
				}

				// Set the view tag
				itemView.setTag(vh);
			} else {
				itemView = convertView;

				vh = (UserViewHolder) itemView.getTag();
				// Clearing the picture means a recycled row does not show the previous user's
				// picture before loadImage sets the new one.
				vh.userpic.setImageBitmap(null);
			}

			// Initialize the view
			final LayoutInflater layoutInflater = inflater;
			final List<PriberioUser> userList = users;
			final boolean showCounters = this.showCounters;

			if (userList != null) {
				// Position indexes users directly, because the loading-more row was handled above.
				PriberioUser user = userList.get(position);
				final UserViewHolder viewHolder = vh;
				final View view = itemView;

				final Resources resources = view.getContext().getResources();

				imageLoader.loadImage(user.getUserpicUrl(), viewHolder.userpic);

				viewHolder.nameView.setText(user.getUsername());
				viewHolder.badge.setVisibility(user.isVerified() ? View.VISIBLE : View.GONE);

				// The counters read "posts / followers", each text built by CommonUtils from the
				// counts.
				if (showCounters) {
					int postsCountValue = user.getPostsCount().intValue();
					int followersCountValue = user.getFollowersCount().intValue();
					String postsCount = CommonUtils.getPostsText(resources, postsCountValue);
					String followersCount = CommonUtils.getFollowersText(resources, followersCountValue);
					viewHolder.countersView.setText(postsCount + " / " + followersCount);					
				}

				viewHolder.followButton.setText(R.string.subscribed_user_text);
				viewHolder.followButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,	resources.getDimension(R.dimen.follow_button_progress_bar_selected_text_size));
				
				// A new listener is made on every bind so it holds this row's user and position.
				// The result handler removes users at that position.
				viewHolder.followButton.setOnClickListener(new FollowButtonClickListener(this,layoutInflater, user, userList, position));

				// One listener serves the picture, the name and the counters, so a tap on any of
				// them opens the same user page.
				final UserPageClickListener onClickListener = new UserPageClickListener(this,userList, position);
				viewHolder.userpic.setOnClickListener(onClickListener);
				viewHolder.nameView.setOnClickListener(onClickListener);
				if (showCounters) {
					viewHolder.countersView.setOnClickListener(onClickListener);					
				}

				final int padding = resources.getDimensionPixelSize(R.dimen.user_list_item_external_padding);
				int paddingLeft = padding;
				int paddingRight = padding;
				int paddingTop = 0;
				int paddingBottom = 0;
				// Only the first row gets top padding and only the last gets bottom padding. With
				// padding p, three rows give (p,p,p,0), (p,0,p,0) and (p,0,p,p) as left, top,
				// right, bottom. A single row matches position 0 first, so it gets (p,p,p,0).
				if (position == 0) {
					paddingLeft = padding;
					paddingRight = padding;
					paddingTop = padding;
				} else if (position == (userList.size() - 1 )) {
					paddingLeft = padding;
					paddingRight = padding;
					paddingBottom = padding;
				}
				viewHolder.container.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			}

			// Set the return view
			retView = itemView;
		}

		return retView;
	}

	
}

/*
 * Shows the users picked for invitation as a row of round userpic badges, or as one "all
 * followers" button once all followers are chosen. The state lives in invitedUsers and
 * showAllFollowers. Each public setter changes that state and then calls refresh, which inflates
 * the bar if needed, empties the badge holder and rebuilds it through addFollowerBadges.
 * Subclasses override those two methods to change what is drawn.
 */
package com.priberio.ui.widget.invitedfollowerswidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.config.ConfigurationManager;
import com.priberio.global.GlobalContext;
import com.priberio.media.ImageLoader;
import com.priberio.media.ImageSize;
import com.priberio.ui.listviewadapters.ChannelItem;
import com.priberio.ui.widget.rounduserpic.RoundUserpic;
import com.priberio.ui.widget.rounduserpic.UserBadge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Displays users selected for invitation following to the media upload
 */
public class InviteFollowersWidget extends LinearLayout {
	protected final LayoutInflater inflater;
	/**
	 * A field initializer, so it already exists when the constructor's refresh call reaches a
	 * subclass override.
	 */
	protected final List<ChannelItem> invitedUsers = new ArrayList<ChannelItem>();
	protected boolean showAllFollowers;
	protected transient ImageLoader userpicLoader;
	protected int maxUsers = 5;
	protected transient Resources resources;

	public InviteFollowersWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);

		resources = getResources();
		inflater = LayoutInflater.from(context);

		// In the layout editor, userpicLoader stays null and maxUsers keeps its default of 5.
		if (!isInEditMode()) {
			userpicLoader = GlobalContext.getImageCacheForSize(ImageSize.SMALL);
			maxUsers = ConfigurationManager.getInstance().getInt("Misc.MaxUsersInInvitedUsersWidget", 5);
		}

		// Draws the initial state. A subclass override runs here, before the subclass constructor
		// body.
		refresh();
	}

	public InviteFollowersWidget(Context context) {
		this(context, null);
	}

	@SuppressLint("DefaultLocale")
	protected void refresh() {
		// The bar is inflated only once, so later refreshes reuse it and rebuild only its badges.
		if (findViewById(R.id.invitees) == null) {
			inflater.inflate(R.layout.media_upload_invite_bar, this);
		}
		((TextView) findViewById(R.id.invitees_label)).setText(getResources().getString(R.string.media_upload_screen_invite_label).toUpperCase() + ":");

		ViewGroup userBadgeHolder = (ViewGroup) findViewById(R.id.invitees);
		userBadgeHolder.removeAllViews();
		addFollowerBadges(userBadgeHolder);
	}

	protected void addFollowerBadges(ViewGroup invitees) {
		if (showAllFollowers) {
			inflater.inflate(R.layout.btn_all_followers, invitees);
		} else {
			int inviteeIconSize = resources.getDimensionPixelSize(R.dimen.invited_friends_follow_btn_size);
			int inviteeIconPadding = resources.getDimensionPixelSize(R.dimen.invited_friends_widget_padding);
			LayoutParams params = new LayoutParams(inviteeIconSize, inviteeIconSize);
			params.leftMargin = inviteeIconPadding;

			LayoutInflater inflater = LayoutInflater.from(getContext());
			for (ChannelItem chItem : invitedUsers) {
				String userpicUrl = chItem.getPictureUrl();
				// Inflated without a parent, so addView applies the square size and left margin.
				// Every badge shares the same params object.
				UserBadge badge = (UserBadge) inflater.inflate(R.layout.invite_follower, null);
				RoundUserpic userpicView = badge.getUserpic();
				userpicLoader.displayImage(userpicUrl, userpicView);
				userpicView.setImageSource(userpicUrl, ImageSize.SMALL);
				invitees.addView(badge, params);

			}
		}
	}

	public final List<ChannelItem> getInvitedUsers() {
		// A read-only view that still shows later changes; callers must use the setters to change
		// the list.
		return Collections.unmodifiableList(invitedUsers);
	}

	public final boolean isShowAllFollowers() {
		return showAllFollowers;
	}

	/**
	 * Leaves invitedUsers as it is. While the flag is set, addFollowerBadges draws the "all
	 * followers" button instead of badges.
	 */
	public final void selectAllFollowers() {
		showAllFollowers = true;
		refresh();
	}

	public final void setInvitedUsers(List<ChannelItem> invitedUsers) {
		showAllFollowers = false;
		this.invitedUsers.clear();
		if (invitedUsers != null) {
			int usersCount = invitedUsers.size();
			// Keeps only the first maxUsers entries, in order. For example, with maxUsers 5 and 8
			// users, indexes 0 to 4 are kept. A null list leaves the list empty.
			for (int userIndex = 0, totalUsers = Math.min(maxUsers, usersCount); userIndex < totalUsers; userIndex++) {
				this.invitedUsers.add(invitedUsers.get(userIndex));
			}
		}
		refresh();
	}
}

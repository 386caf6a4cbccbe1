/*
 * Fills a channel feed's header and settles how the feed starts, by overriding hooks of
 * ChannelHeaderBase, whose fields entity, listener, followOverlay, followButton, followersText and
 * listMode it uses. A tap on the follow button sends the follow request through the channel, and
 * every other tap goes to the base class.
 */
package com.priberio.ui.widget.switchablefeed;

import android.content.Context;
import android.view.View;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.config.ConfigurationManager;
import com.priberio.scheme.PriberioChannel;
import com.priberio.ui.binding.FeedType;

import java.text.NumberFormat;

/**
 * The feed of a channel, under the channel's header.
 */
public final class ChannelFeed extends ChannelHeaderBase<PriberioChannel>
{
	public ChannelFeed(Context context)
	{
		super(context);
	}

	@Override
	public final void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.follow_btn:
				// The request is sent only while followOverlay is gone, and showFollowLoading runs
				// before it.
				if (followOverlay.getVisibility() == View.GONE)
				{
					showFollowLoading();
					entity.followChannel(listener);
				}
				break;
			default:
				super.onClick(view);
				break;
		}
	}

	@Override
	protected final void findMostVisiblePosition()
	{
		// Formatted with the default locale's grouping: 12345 shows as 12,345 in an English
		// locale.
		followersText.setText(NumberFormat.getIntegerInstance().format(entity.getFollowersCount()));
	}

	@Override
	protected final void onHeaderBound()
	{
		// When the follow state is not available the button is left as the base class set it.
		if (entity.isFollowedAvailable())
		{
			followButton.setEnabled(true);
			updateFollowState(entity.isFollowed());
		}
	}

	@Override
	public final void onFeedReset()
	{
		AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.LIST_REFRESH,
				new EventParam("view_type", "channel_feed"),
				new EventParam("layout", listMode ? "list" : "grid"));
	}

	@Override
	protected final boolean isDefaultListMode()
	{
		// The key is built from the enum constant's name,
		// DataSource.CHANNEL_FEED.PreferredFeedPresentationIsList; when it is missing the default
		// false picks the grid.
		String cfg = "DataSource." + FeedType.CHANNEL_FEED.name() + ".PreferredFeedPresentationIsList";
		return ConfigurationManager.getInstance().getBoolean(cfg, false);
	}

	@Override
	protected final String getTitle()
	{
		return entity.getName();
	}
}

/*
 * Feed view for the discover-live screen with no header content. configure returns a blank view,
 * and bind and findMostVisiblePosition do nothing. The class supplies the item factory, a refresh
 * analytics event, a default layout mode and a way to refresh both adapters together.
 */
package com.priberio.ui.widget.switchablefeed;

import android.content.Context;
import android.view.View;

import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.analytics.FeedScreen;
import com.priberio.base.BaseEntity2;
import com.priberio.config.ConfigurationManager;
import com.priberio.ui.binding.FeedType;

public final class DiscoverLiveFeed extends SwitchableFeedView
{
	public DiscoverLiveFeed(Context context)
	{
		super(context);
	}

	@Override
	protected final View configure()
	{
		// An empty View is returned so the feed has a header slot with no content.
		View ret = new View(getContext());
		return ret;
	}

	@Override
	protected final FeedScreen createItemFactory()
	{
		return FeedScreen.DISCOVER_LIVE;
	}

	public final void notifyAdaptersChanged()
	{
		// Both adapters are refreshed only when both exist; if either is still null, neither is
		// notified.
		if ((listAdapter != null) && (gridAdapter != null))
		{
			listAdapter.notifyDataSetChanged();
			gridAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void onFeedReset()
	{
		AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.LIST_REFRESH,
				new EventParam("view_type", "discovery_live"),
				new EventParam("layout", listMode ? "list" : "grid"));
	}

	@Override
	protected final boolean isDefaultListMode()
	{
		String key = "DataSource." + FeedType.DISCOVER_LIVE.name() + ".PreferredFeedPresentationIsList";
		// Unlike the city and me feeds, this one defaults to list mode (true) when the config key
		// is missing.
		return ConfigurationManager.getInstance().getBoolean(key, true);
	}

	/**
	 * Nothing to bind, as this feed has no header entity.
	 */
	@Override
	protected final void bind(BaseEntity2 entity, boolean getLastSyncTimes, boolean force)
	{
	}

	/**
	 * This feed has no header counters to refresh.
	 */
	public final void findMostVisiblePosition()
	{
	}
}

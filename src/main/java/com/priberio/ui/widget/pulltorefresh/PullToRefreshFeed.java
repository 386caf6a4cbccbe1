/*
 * Wraps a feed list chosen by an XML attribute in pull-to-refresh handling, and only the top edge
 * can start a pull. A refresh prepares and reloads the feed, asks FetchingManager to refresh the
 * current data, and tells the optional ScrollCallbacks to show new items. Finishing a refresh
 * hides those items and resets the feed.
 */
package com.priberio.ui.widget.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.priberio.R;
import com.priberio.StyleableIds;
import com.priberio.conversation.controller.FetchingManager;
import com.priberio.log.ErrorLogger;
import com.priberio.ui.fragmenttabs.ScrollCallbacks;
import com.priberio.ui.widget.switchablefeed.ChannelFeed;
import com.priberio.ui.widget.switchablefeed.CityChannelHeader;
import com.priberio.ui.widget.switchablefeed.DiscoverLiveFeed;
import com.priberio.ui.widget.switchablefeed.MeHeaderFeed;
import com.priberio.ui.widget.switchablefeed.MyFavoritesFeed;
import com.priberio.ui.widget.switchablefeed.MyFeedWidget;
import com.priberio.ui.widget.switchablefeed.PlaceHeader;
import com.priberio.ui.widget.switchablefeed.SwitchableFeedListView;
import com.priberio.ui.widget.switchablefeed.SwitchableUserFeed;

public class PullToRefreshFeed extends PullToRefreshBase<View> {

	/**
	 * This has a field initializer, so it is still null while the superclass constructor runs; the
	 * constructor registers it afterwards.
	 */
	private final OnRefreshAction internalListener = new OnRefreshAction() {
		@Override
		public void perform() {
			((SwitchableFeedListView)contentView).onPrepare();
			((SwitchableFeedListView)contentView).refreshFeed(true);

			FetchingManager.getInstance().refreshCurrent();

			if(null != feedListener){
				feedListener.onShowNewItems();
			}
		}
	};



	@Override
	protected final boolean isReadyForPullStart() {
		// Only the top edge can start a pull, since isReadyForPullEnd is always false.
		return ((SwitchableFeedListView) contentView).isAtTop();
	}

	@Override
	protected final boolean isReadyForPullEnd() {
		return false;
	}

	/**
	 * Set by createRefreshableView during the superclass constructor; with no initializer, it
	 * keeps that value afterwards.
	 */
	private SwitchableFeedListView feedView;

	ScrollCallbacks feedListener;

	public PullToRefreshFeed(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		// force internal listener
		setOnRefreshListener(internalListener);
	}

	public final void setFeedListener(final ScrollCallbacks listener) {
		feedListener = listener;
	}

	@Override
	protected final View createRefreshableView(final Context context, final AttributeSet attrs) {

		final TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.PullToRefresh);
		// index 3: child feed type
		final int sonType = a.getResourceId(3, 0);
		a.recycle();

		if(sonType == 0){
			ErrorLogger.logError("PullToRefreshFeed", "Required pull to refresh child type not passed.");
			throw new IllegalArgumentException("Required pull to refresh child type not passed.");
		}


		if(sonType == R.string.pull_to_refresh_son_my_feed){
			feedView = new MyFeedWidget(context);
		}else if(sonType == R.string.pull_to_refresh_son_my_favorites){
			feedView = new MyFavoritesFeed(context);
		}else if(sonType == R.string.pull_to_refresh_son_user){
			feedView = new SwitchableUserFeed(context);
		}else if(sonType == R.string.pull_to_refresh_son_channel){
			feedView = new ChannelFeed(context);
		}else if(sonType == R.string.pull_to_refresh_son_me){
			feedView = new MeHeaderFeed(context);
		}else if(sonType == R.string.pull_to_refresh_son_place){
			feedView = new PlaceHeader(context);
		}else if(sonType == R.string.pull_to_refresh_son_city){
			feedView = new CityChannelHeader(context);
		}else if(sonType == R.string.pull_to_refresh_son_live){
			feedView = new DiscoverLiveFeed(context);
		}else{
			String errString = "Invalid pull to refresh child type passed : " +  getContext().getText(sonType);
			ErrorLogger.logError("PullToRefreshFeed", errString);
			throw new IllegalArgumentException(errString);
		}

		feedView.setId(7891);
		return feedView;
	}

	/**
	 * Called by onRefreshComplete before onReset.
	 */
	@Override
	public final void onRefreshing() {
		if(null != feedListener){
			feedListener.onHideNewItems();
		}
	}

	/**
	 * Called by onRefreshComplete after onRefreshing.
	 */
	@Override
	protected final void onReset() {
		feedView.onFeedReset();
	}
}

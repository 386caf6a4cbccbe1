/*
 * Shows the statistics of one campaign: onCreateView reads the campaign id from the fragment
 * arguments, inflates the layout and starts a stats request whose callback fills eight counter
 * labels once the response arrives. The callback drops the response unless it is a CampaignStats
 * and the fragment still has an activity, then moves the label updates onto the UI thread. The
 * feed-related overrides inherited from BaseFeedFragment do nothing or return null or false here,
 * since the screen has no feed, pages or channel.
 */
package com.priberio.ui.fragmenttabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.network.request.Callback;
import com.priberio.network.request.HashtagCampaignStatsRequest;
import com.priberio.network.request.NamedId;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.response.CampaignStats;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.binding.FeedRequest;
import com.priberio.ui.binding.FeedType;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.widget.topbar.TopBarHashtagCampaignStatsScreen;

import java.text.NumberFormat;
import java.util.List;

/**
 * the fragment shows the campaign statistics screen.
 * 
 */
public class HashtagCampaignStatsFragment extends BaseFeedFragment {
	/**
	 * Campaign whose stats are requested; set from the arguments each time the view is created.
	 */
	private long campaignId;

	/** called on campaign statistics view creation.
	 * 
	 * 
	 * @return campaign statistics view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getArguments() must be non-null here; a missing "campaign_id" key yields 0 from getLong,
		// and that 0 is sent with the request.
		campaignId = getArguments().getLong("campaign_id");
		rootView = (ViewGroup) inflater.inflate(R.layout.snaptab_hashtag_campaign_stats_screen, container, false);
		// The request object is not kept; it is given the callback and the campaign id at
		// construction.
		new HashtagCampaignStatsRequest(new Callback() {
			@Override
			public void onDone(ParsedResponse response) {
				// instanceof is false for null, so a null response and any other response type
				// both end here with the labels left as inflated.
				final CampaignStats campaignStats = response instanceof CampaignStats ? (CampaignStats) response : null;

				if (campaignStats == null) {
					return;
				}

				// The response may arrive after the fragment has been detached, in which case
				// getActivity() returns null and the update is skipped.
				final RootTabActivity activity = (RootTabActivity) getActivity();
				if (activity == null) {
					return;
				}

				// Label updates are posted through runOnUiThread so they run on the UI thread
				// whatever thread delivers onDone.
				activity.runOnUiThread(new SafeRunnable() {
					@Override
					public void safeRun() {
						TextView tvViews = (TextView) rootView.findViewById(R.id.views);
						// Each counter is formatted with the default locale's integer grouping,
						// e.g. 1234567 becomes "1,234,567" in an English locale, and inserted into
						// its string resource as the format argument.
						String viewsText = getString(R.string.hashtag_campaign_stats_screen_views_counter, NumberFormat.getIntegerInstance().format(campaignStats.views));
						tvViews.setText(viewsText);

						TextView tvShowtos = (TextView) rootView.findViewById(R.id.showtos);
						String showtosText = getString(R.string.hashtag_campaign_stats_screen_showto_counter, NumberFormat.getIntegerInstance().format(campaignStats.showTos));
						tvShowtos.setText(showtosText);

						TextView tvClicksOnFbLink = (TextView) rootView.findViewById(R.id.clicks_on_fb_link);
						String clicksOnFbLinkText = getString(R.string.hashtag_campaign_stats_screen_clicks_on_fb_link_counter,NumberFormat.getIntegerInstance().format(campaignStats.fbLinkClicks));
						tvClicksOnFbLink.setText(clicksOnFbLinkText);

						TextView tvClicksOnTwLink = (TextView) rootView.findViewById(R.id.clicks_on_tw_link);
						String clicksOnTwLinkText = getString(R.string.hashtag_campaign_stats_screen_clicks_on_tw_link_counter, NumberFormat.getIntegerInstance().format(campaignStats.twLinkClicks));
						tvClicksOnTwLink.setText(clicksOnTwLinkText);

						TextView tvClicksOnWebLink = (TextView) rootView.findViewById(R.id.clicks_on_web_link);
						String clicksOnWebLinkText = getString(R.string.hashtag_campaign_stats_screen_clicks_on_web_link_counter, NumberFormat.getIntegerInstance().format(campaignStats.webLinkClicks));
						tvClicksOnWebLink.setText(clicksOnWebLinkText);

						TextView tvShareToFb = (TextView) rootView.findViewById(R.id.sharings_to_fb);
						String shareToFbText = getString(R.string.hashtag_campaign_stats_screen_share_to_fb_counter, NumberFormat.getIntegerInstance().format(campaignStats.fbShares));
						tvShareToFb.setText(shareToFbText);

						TextView tvShareToTw = (TextView) rootView.findViewById(R.id.sharings_to_tw);
						String shareToTwText = getString(R.string.hashtag_campaign_stats_screen_share_to_tw_counter, NumberFormat.getIntegerInstance().format(campaignStats.twShares));
						tvShareToTw.setText(shareToTwText);

						TextView tvShareToTmblr = (TextView) rootView.findViewById(R.id.sharings_to_tmblr);
						String shareToTmblrText = getString(R.string.hashtag_campaign_stats_screen_share_to_tmblr_counter, NumberFormat.getIntegerInstance().format(campaignStats.tmblrShares));
						tvShareToTmblr.setText(shareToTmblrText);
					}
				});

			}
		}, campaignId);
		// Returned before the stats arrive; the labels are filled in later by the callback.
		return rootView;
	}

	/**
	 * top bar for the campaign statistics screen.
	 * 
	 * 
	 * @return top bar implementation
	 */
	@Override
	protected final View createHeaderView() {
		return new TopBarHashtagCampaignStatsScreen(getActivity());
	}


	/** called with selected tab.
	 * 
	 * @param position selected tab position
	 */
	@Override
	protected final void onTabChanged(int position) {
		// not implemented
	}

	@Override
	protected final void refreshFeed() {
		// not implemented
	}
	
	/**
	 * called after tabs setup.
	 * 
	 * refreshes tabs
	 */
	@Override
	protected final void onTabsReady() {
		((RootTabActivity) getActivity()).getTopBar().hideActionSheet();
	}

	/** screen identification info.
	 * 
	 * @return screen info
	 */
	@Override
	public final FeedRequest getScreenInfo() {
		// The screen is identified by its feed type alone; 0L is passed as the id rather than
		// campaignId.
		return new FeedRequest(FeedType.HASHTAG_CAMPAIGN_STATS, 0L);
	}

	@Override
	protected final String getFeedName() {
		return "hahstag_campaign_stats";
	}

	@Override
	protected final void onFeedLoaded() {
		// not implemented
	}

	@Override
	protected final void bindFeed() {
		// not implemented
	}
	
	/**
	 * not used here.
	 * 
	 * @return null
	 */
	@Override
	protected final List<View> getPageViews() {
		// No paged views: the screen is a single layout.
		return null;
	}

	@Override
	protected final boolean shouldShowNewItems() {
		return false;
	}

	@Override
	protected final NamedId getCurrentChannelInfo() {
		return null;
	}
}

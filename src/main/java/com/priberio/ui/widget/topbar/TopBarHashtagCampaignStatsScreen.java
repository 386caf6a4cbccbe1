/*
 * Back-navigable top bar whose only customization is the hashtag campaign stats title resource.
 */
package com.priberio.ui.widget.topbar;

import android.content.Context;

import com.priberio.R;

public final class TopBarHashtagCampaignStatsScreen extends DefaultBackableTopBar {

	public TopBarHashtagCampaignStatsScreen(final Context context) {
		super(context);
	}

	@Override
	protected final int getTitleResId() {
		return R.string.hashtag_campaign_stats_screen_title;
	}

}

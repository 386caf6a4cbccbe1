/*
 * Holds a hashtag campaign's counters as a parsed answer: eight longs, set once in the constructor
 * and read as public fields.
 */
package com.priberio.network.response;

import com.priberio.network.request.ParsedResponse;

/**
 * The counters of a hashtag campaign.
 */
public final class CampaignStats extends ParsedResponse {
	public final long views;
	public final long showTos;
	public final long fbShares;
	public final long twShares;
	public final long tmblrShares;
	public final long fbLinkClicks;
	public final long twLinkClicks;
	public final long webLinkClicks;

	/**
	 * The arguments are taken by position in field order; since all are long, swapped arguments
	 * still compile and go unnoticed.
	 */
	public CampaignStats(long views, long showTos, long fbShares, long twShares, long tmblrShares,
			long fbLinkClicks, long twLinkClicks, long webLinkClicks) {
		this.views = views;
		this.showTos = showTos;
		this.fbShares = fbShares;
		this.twShares = twShares;
		this.tmblrShares = tmblrShares;
		this.fbLinkClicks = fbLinkClicks;
		this.twLinkClicks = twLinkClicks;
		this.webLinkClicks = webLinkClicks;
	}
}

/*
 * Lists the campaign actions that HashtagStatsTracker maps to counter names; only VIEW gets a
 * throttled policy.
 */
package com.priberio.hashtagstats;

public enum CampaignEvent
{
    VIEW, SHOWTO, SHARE_ON_FB, SHARE_ON_TW, CLICK_ON_FB_LINK, CLICK_ON_TW_LINK, CLICK_ON_WEB_LINK
}

package com.priberio.screen;

/**
 * The base of the older screens: a screen counted by the analytics sessions of
 * FlurryStatisticsAndGoogleAnalyticsActivity.
 */
public abstract class RecycableActivity extends FlurryStatisticsAndGoogleAnalyticsActivity {
}

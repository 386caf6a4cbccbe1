package com.priberio.app;

/**
 * Adds nothing; it behaves exactly as PriberioPreferenceActivity, an activity.
 */
public class PriberioPreferenceFragment extends PriberioPreferenceActivity {
}

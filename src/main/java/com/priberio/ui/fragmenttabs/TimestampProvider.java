package com.priberio.ui.fragmenttabs;

/**
 * Tells when a screen's data was last refreshed, so older counter answers can be ignored.
 */
public interface TimestampProvider {
	long getLastRefreshMillis();
}

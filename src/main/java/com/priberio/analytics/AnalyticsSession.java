package com.priberio.analytics;

/**
 * Whether the running session counts for analytics; turned off while the user is handed to
 * another app, so the stop and the return are not logged as a close and an open.
 */
public final class AnalyticsSession {
	private static AnalyticsSession instance;
	private boolean active = true;

	public static AnalyticsSession getInstance() {
		if (instance == null) {
			instance = new AnalyticsSession();
		}
		return instance;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}

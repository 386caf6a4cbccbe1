package com.priberio.ui.widget.pulltorefresh;

import java.io.Serializable;

public final class RefreshSnapshot implements Serializable {

	/**
	 * Static, so every constructor call replaces the value shared by all snapshots.
	 */
	public static RefreshContent holder;
	public boolean fresh;
	public int pageIndex;
	public long timestamp;

	public RefreshSnapshot(RefreshContent holder, long timestamp, boolean fresh, int pageIndex) {
		RefreshSnapshot.holder = holder;
		this.timestamp = timestamp;
		this.fresh = fresh;
		this.pageIndex = pageIndex;
	}

}

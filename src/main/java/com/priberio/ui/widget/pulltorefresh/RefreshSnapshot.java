package com.priberio.ui.widget.pulltorefresh;

import java.io.Serializable;

public final class RefreshSnapshot implements Serializable {

	/**
	 * The content this snapshot belongs to; each snapshot keeps its own value.
	 */
	public RefreshContent holder;
	public boolean fresh;
	public int pageIndex;
	public long timestamp;

	public RefreshSnapshot(RefreshContent holder, long timestamp, boolean fresh, int pageIndex) {
		this.holder = holder;
		this.timestamp = timestamp;
		this.fresh = fresh;
		this.pageIndex = pageIndex;
	}

}

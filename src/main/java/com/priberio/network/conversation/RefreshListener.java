package com.priberio.network.conversation;

import com.priberio.ui.binding.FeedType;

/**
 * Base class for all refresh listeners.
 * 
 */
public abstract class RefreshListener {
	private FeedType screen;

	/**
	 * Stores the screen; onResult receives its screen as a separate argument.
	 */
	public final void setFeedType(FeedType screen) {
		this.screen = screen;
	}
	
	/**
	 * Called with the result of a refresh request.
	 */
	public abstract void onResult(int support, FeedType screen, boolean replace);
}

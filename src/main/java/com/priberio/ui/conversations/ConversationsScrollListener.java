/*
 * Receives the x and y scroll position reported by a ConversationsScroller.
 */
package com.priberio.ui.conversations;

public interface ConversationsScrollListener {
	void onScrollChanged(ConversationsScroller scroller, int x, int y);
}

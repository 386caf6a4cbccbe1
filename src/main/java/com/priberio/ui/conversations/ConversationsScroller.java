package com.priberio.ui.conversations;

/**
 * A scrolling view of the conversations whose moves a ConversationsScrollListener hears.
 */
public interface ConversationsScroller {
}

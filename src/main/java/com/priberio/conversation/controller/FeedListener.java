/*
 * Callback for feed changes: position, new FeedType and a forced flag.
 */
package com.priberio.conversation.controller;

import com.priberio.ui.binding.FeedType;

public interface FeedListener {
	public void onFeedChanged(int position, FeedType newFeedType, boolean forced);
}

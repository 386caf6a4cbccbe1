package com.priberio.conversation;

import com.priberio.ui.binding.FeedType;

import java.util.List;

/**
 * Receives the items a feed loader has for a screen.
 */
public interface FeedRouter<T> {
	void onItemsFiltered(List<T> items, FeedType feedType);
}

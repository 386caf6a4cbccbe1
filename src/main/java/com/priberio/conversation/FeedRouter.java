package com.priberio.conversation;

import com.priberio.ui.binding.FeedType;

import java.util.List;

/**
 * Receives the items a feed loader filtered for a screen (the router FeedLoader.setCallback takes).
 */
public interface FeedRouter<T>
{
	public void onItemsFiltered(List<T> newItems, FeedType feedType);
}

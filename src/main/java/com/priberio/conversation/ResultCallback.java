package com.priberio.conversation;

import com.priberio.network.conversation.RefreshListener;
import com.priberio.ui.binding.FeedType;

import java.util.List;

/**
 * Receives the items a feed fetch filtered out for a screen. The items are kept for onFinished,
 * which runs once they are in.
 */
public abstract class ResultCallback<T> extends RefreshListener implements DataListener<T>
{
	protected List<T> items;

	public void onItemsFiltered(List<T> newItems, FeedType feedType)
	{
		items = newItems;
		onFinished();
	}

	/**
	 * A fetch for the screen has finished.
	 */
	@Override
	public void onResult(int count, FeedType feedType, boolean isCache)
	{
		onFinished();
	}

	public abstract void onFinished();
}

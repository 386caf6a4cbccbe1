package com.priberio.ui.widget.switchablefeed;

import android.content.Context;

import com.priberio.base.BaseEntity2;
import com.priberio.base.PostCollection;
import com.priberio.network.conversation.ListResponse;
import com.priberio.network.feed.SwitchableFeed;
import com.priberio.ui.fragmenttabs.PositionListener;

/**
 * A switchable feed whose subclasses bind their header entity through bind(entity, refresh, reset)
 * and are bound to a feed controller through bind(entity, controller, listener).
 */
public abstract class SwitchableFeedView<E extends BaseEntity2,T extends PostCollection,K extends ListResponse<T>,Y extends SwitchableFeed<T,K>> extends SwitchableFeedListView<E,T,K,Y>
{
	public SwitchableFeedView(Context ctx)
	{
		super(ctx);
	}

	protected abstract void bind(E entity, boolean fromRefresh, boolean feedReset);

	@Override
	protected final void loadEntity(E entity, boolean fromRefresh, boolean feedReset)
	{
		bind(entity, fromRefresh, feedReset);
	}

	public final void bind(E entity, Y controller, PositionListener listener)
	{
		bindFeedWithListener(entity, controller, listener);
	}
}

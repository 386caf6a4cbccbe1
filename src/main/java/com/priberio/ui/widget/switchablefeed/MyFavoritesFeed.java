/*
 * A switchable feed list view that starts in list mode, ignores loadEntity and returns null from
 * configure. Its only work is logging a list-refresh analytics event, tagged as the favorites
 * feed, when the feed is reset.
 */
package com.priberio.ui.widget.switchablefeed;

import android.content.Context;
import android.view.View;

import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.base.BaseEntity2;

public final class MyFavoritesFeed extends SwitchableFeedListView   {

    public MyFavoritesFeed(Context context) { super(context); }

    @Override
    protected final boolean isDefaultListMode() { return true; }

    @Override
    protected final void loadEntity(BaseEntity2 entity, boolean refresh, boolean animate) {}

    @Override
    protected final View configure() {
        return null;
    }

    @Override
    public final void onFeedReset() {
        // The layout value reads the inherited listMode at reset time, so it reports whichever
        // layout is showing then.
        AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.LIST_REFRESH, 
                new EventParam("view_type", "my_favorites_feed"), 
                new EventParam("layout", listMode ? "list" : "grid"));
    }
}

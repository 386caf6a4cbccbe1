package com.priberio.ui.widget.pulltorefresh;

import android.app.Activity;

import com.priberio.network.conversation.UserPageResponse;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.request.Callback;

/**
 * Users page callback. refresh separates reloads from load-more pages.
 */
final class PullToRefreshListOfUsers$3 implements Callback {
    final PullToRefreshListOfUsers owner;
    final boolean refresh;
    
    PullToRefreshListOfUsers$3(final PullToRefreshListOfUsers usersList,
            final boolean isRefresh) {
        owner = usersList;
        refresh = isRefresh;
    }
    
    @Override
    public final void onDone(final ParsedResponse response) {
        // The result is posted to the UI thread. The context must be an Activity.
        final UserPageResponse userPage = (UserPageResponse) response;
        ((Activity) owner.getContext()).runOnUiThread(new PullToRefreshListOfUsers$3$1(this, userPage));
    }
}

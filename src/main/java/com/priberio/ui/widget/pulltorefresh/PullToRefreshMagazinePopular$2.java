package com.priberio.ui.widget.pulltorefresh;

import android.app.Activity;

import com.priberio.network.conversation.PostListResponse;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.request.Callback;

/**
 * refresh is always true, so every result ends the refresh indicator.
 */
final class PullToRefreshMagazinePopular$2 implements Callback {
    final PullToRefreshMagazinePopular owner;
    final boolean refresh;
    
    PullToRefreshMagazinePopular$2(final PullToRefreshMagazinePopular popularGrid) {
        owner = popularGrid;
        refresh = true;
    }
    
    @Override
    public final void onDone(final ParsedResponse parsedresponse) {
        // The result is posted to the UI thread. The context must be an Activity.
        final PostListResponse j = (PostListResponse)parsedresponse;
        ((Activity)owner.getContext()).runOnUiThread(
        new PullToRefreshMagazinePopular$2$1(this, j));
    }
}

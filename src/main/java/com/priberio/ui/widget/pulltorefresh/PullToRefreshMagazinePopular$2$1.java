package com.priberio.ui.widget.pulltorefresh;

import android.view.View;

import com.priberio.network.conversation.PostListResponse;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.widget.switchablefeed.FeedState;

final class PullToRefreshMagazinePopular$2$1 extends SafeRunnable {
    final PullToRefreshMagazinePopular$2 owner;
    final PostListResponse response; 
    
    PullToRefreshMagazinePopular$2$1(final PullToRefreshMagazinePopular$2 magazinePopular,
            final PostListResponse r) {
        owner = magazinePopular;
        response = r;
    }
    
    @Override
    public final void safeRun() {
        // Items are not handed to the adapter here, because it reads from popularFeed. This only
        // hides the info view.
        if(response != null &&
        response.getItems() != null &&
        !response.getItems().isEmpty()) {
            // We have items
            owner.owner.gridAdapter.getInfoView().setVisibility(View.GONE);
        } else if (owner.refresh) {
            // A null response shows retry and an empty one shows no items.
            if(response == null) {
                owner.owner.gridAdapter.showInfo(FeedState.TRY_AGAIN);
            } else {
                owner.owner.gridAdapter.showInfo(FeedState.NO_ITEMS);
            }
        }
        owner.owner.gridAdapter.notifyDataSetChanged();
        if(owner.refresh) {
            owner.owner.onRefreshComplete();
        }
    }
}

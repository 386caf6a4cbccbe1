package com.priberio.ui.widget.pulltorefresh;

import android.widget.HeaderViewListAdapter;

import com.priberio.network.conversation.MultiListResponse;
import com.priberio.base.BaseEntity2;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.listviewadapters.MixedItemsAdapter;
import com.priberio.ui.widget.switchablefeed.FeedState;
import com.priberio.ui.widget.switchablefeed.SmartListView;

/**
 * Runs on the UI thread with the suggestions result.
 */
final class PullToRefreshListOfSuggestions$4$1 extends SafeRunnable {
    final PullToRefreshListOfSuggestions$4 owner;
    final MultiListResponse<BaseEntity2> multiList;
    
    PullToRefreshListOfSuggestions$4$1(final PullToRefreshListOfSuggestions$4 suggestionsList,
            final MultiListResponse<BaseEntity2> list) {
        owner = suggestionsList;
        multiList = list;
    }
    
    @Override
    public final void safeRun() {
        // When there are items, the info view is hidden (8 is View.GONE) and the entities are
        // replaced.
        if (this.multiList != null && multiList.getItems() != null && !multiList.getItems().isEmpty()) {
            SmartListView suggestions = (SmartListView) owner.owner.contentView;
            // This unwrapped adapter is the one stored in suggestionsAdapter, which the list wraps
            // in a header adapter.
            MixedItemsAdapter suggestionsmixeditemsadapter = (MixedItemsAdapter) ((HeaderViewListAdapter) suggestions.getAdapter()).getWrappedAdapter();
            suggestionsmixeditemsadapter.getInfoView().setVisibility(8);
            suggestionsmixeditemsadapter.setEntities(multiList.getItems());

        } else if (owner.refresh) {
            // A null response shows a retry state and an empty one shows no items. Both make the
            // info view visible (0 is View.VISIBLE).
            if (multiList == null) {
                owner.owner.suggestionsAdapter.getInfoView().setVisibility(0);
                owner.owner.suggestionsAdapter.setFeedState(FeedState.TRY_AGAIN);
            } else {
                owner.owner.suggestionsAdapter.getInfoView().setVisibility(0);
                owner.owner.suggestionsAdapter.setFeedState(FeedState.NO_ITEMS);
            }
        }
        // Notifies in every case, even when nothing changed.
        owner.owner.suggestionsAdapter.notifyDataSetChanged();
        if(owner.owner.updateListener != null)
            owner.owner.updateListener.onProgressHidden();
        if (owner.refresh)
            owner.owner.onRefreshComplete();
    }
}

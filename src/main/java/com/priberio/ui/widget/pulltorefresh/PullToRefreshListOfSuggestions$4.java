package com.priberio.ui.widget.pulltorefresh;

import android.app.Activity;

import com.priberio.base.BaseEntity2;
import com.priberio.network.conversation.MultiListResponse;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.request.Callback;

/**
 * refresh is always true, so every result, including the first load's, can show empty or retry
 * states and ends the refresh indicator.
 */
final class PullToRefreshListOfSuggestions$4 implements Callback {
    final PullToRefreshListOfSuggestions owner;
    final boolean refresh;
    
    PullToRefreshListOfSuggestions$4(final PullToRefreshListOfSuggestions suggestionsList) {
        owner = suggestionsList;
        refresh = true;
    }
    
    @Override
    public final void onDone(final ParsedResponse parsedresponse) {
        // A null response passes the cast and leads to the TRY_AGAIN state.
        final MultiListResponse<BaseEntity2> multiList = (MultiListResponse<BaseEntity2>)parsedresponse;
        ((Activity)owner.getContext()).runOnUiThread(new PullToRefreshListOfSuggestions$4$1(this, multiList));
    }    
}

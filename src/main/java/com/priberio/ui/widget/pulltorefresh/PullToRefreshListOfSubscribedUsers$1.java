package com.priberio.ui.widget.pulltorefresh;

import android.app.Activity;

import com.priberio.network.conversation.UserPageResponse;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.request.Callback;

/**
 * Load callback for the subscribed list. The refresh flag says whether this load came from a
 * refresh or from load-more.
 */
final class PullToRefreshListOfSubscribedUsers$1 implements Callback {
    final PullToRefreshListOfSubscribedUsers owner;
    final boolean refresh;
    
    PullToRefreshListOfSubscribedUsers$1(PullToRefreshListOfSubscribedUsers subsFragment, boolean flag) {
        owner = subsFragment;
        refresh = flag;
    }
    
    @Override
    public final void onDone(ParsedResponse parsedresponse) {
        // The adapter update is posted to the UI thread. The context must be an Activity for this
        // cast.
        final UserPageResponse userPage = (UserPageResponse)parsedresponse;
        ((Activity) owner.getContext()).runOnUiThread(new PullToRefreshListOfSubscribedUsers$1$1(this, userPage));
    }
}

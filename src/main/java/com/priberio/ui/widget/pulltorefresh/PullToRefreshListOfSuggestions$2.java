package com.priberio.ui.widget.pulltorefresh;

import android.view.MotionEvent;
import android.view.View;

import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.openingmove.ImportFriendsFragment;

/**
 * Opens the import friends fragment when the connect buttons are touched. The context must be a
 * RootTabActivity.
 */
final class PullToRefreshListOfSuggestions$2 implements View.OnTouchListener {
    final PullToRefreshListOfSuggestions owner;
    
    PullToRefreshListOfSuggestions$2(final PullToRefreshListOfSuggestions suggestionsList) {
        owner = suggestionsList;
    }
    
    @Override
    public final boolean onTouch(final View paramView, final MotionEvent event) {
        // Action 1 is ACTION_UP, so the fragment opens once per gesture. Other events are not
        // consumed.
        if (event.getAction() == 1) {
            ((RootTabActivity)owner.getContext()).openFragment(ImportFriendsFragment.class.getName(), null);
            return true;
        } else {
            return false;
        }
    }
}

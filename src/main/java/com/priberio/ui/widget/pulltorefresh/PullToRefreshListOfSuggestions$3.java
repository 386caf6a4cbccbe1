package com.priberio.ui.widget.pulltorefresh;

import android.os.Bundle;
import android.view.View;

import com.priberio.global.GlobalContext;
import com.priberio.ui.Navigation;
import com.priberio.ui.openingmove.ImportFriendsScreen;

final class PullToRefreshListOfSuggestions$3 implements View.OnClickListener {
    final PullToRefreshListOfSuggestions owner;
    
    PullToRefreshListOfSuggestions$3(final PullToRefreshListOfSuggestions suggestionsList) {
        owner = suggestionsList;
    }
    
    @Override
    public final void onClick(final View v) {
        // Marks the screen as opened from suggestions. It is started from the current tab
        // activity, not from this view's context.
        final Bundle bundle = new Bundle();
        bundle.putBoolean("opened_from_suggestions_screen", true);
        Navigation.newActivityBuilder(GlobalContext.getCurrentTabActivity(), ImportFriendsScreen.class).setExtras(bundle).start();
    }
}

package com.priberio.ui.widget.pulltorefresh;

final class PullToRefreshListOfSuggestions$1 implements OnRefreshAction {
    final PullToRefreshListOfSuggestions owner;
    
    PullToRefreshListOfSuggestions$1(final PullToRefreshListOfSuggestions suggestionsList) {
        owner = suggestionsList;
    }
    
    @Override
    public final void perform() {
        // Skips the reload while the loader has not been created.
        if (owner.suggestionsSource != null) {
            owner.suggestionsSource.reload(owner.createSuggestionsCallback());
        }
    }
}

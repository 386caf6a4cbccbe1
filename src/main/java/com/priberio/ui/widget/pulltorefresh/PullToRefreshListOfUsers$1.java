package com.priberio.ui.widget.pulltorefresh;

final class PullToRefreshListOfUsers$1 implements OnRefreshAction {
    final PullToRefreshListOfUsers owner;
    
    PullToRefreshListOfUsers$1(final PullToRefreshListOfUsers usersList) {
        owner = usersList;
    }
    
    @Override
    public final void perform() {
        // A reload always counts as a refresh.
        if (owner.dataSource != null) {
            owner.dataSource.reload(owner.createLoadCallback(true));
        }
    }
}

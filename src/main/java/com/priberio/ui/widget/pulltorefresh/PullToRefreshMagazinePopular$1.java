package com.priberio.ui.widget.pulltorefresh;

final class PullToRefreshMagazinePopular$1 implements OnRefreshAction {
    final PullToRefreshMagazinePopular owner;
    
    PullToRefreshMagazinePopular$1(final PullToRefreshMagazinePopular popularGrid) {
        owner = popularGrid;
    }
    
    @Override
    public final void perform() {
        // popularFeed is always set during construction, so no null check is made.
        owner.popularFeed.load(owner.createLoadCallback(), false);
    }
}

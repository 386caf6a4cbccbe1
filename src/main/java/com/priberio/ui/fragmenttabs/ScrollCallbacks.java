/*
 * Two scroll hooks; BaseFeedTabFragment maps onShowNewItems to showNewItems and onHideNewItems to
 * onScrolledAway.
 */
package com.priberio.ui.fragmenttabs;

public interface ScrollCallbacks
{

    void onShowNewItems();

    void onHideNewItems();

}

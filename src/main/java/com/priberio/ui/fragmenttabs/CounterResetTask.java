/*
 * Resets one badge counter to zero when run: either the combined bottom-bar count, or the inbox or
 * notifications count. For inbox and notifications it writes through the news tab's counter
 * binders when PushRegistrar has a news tab, and otherwise zeroes the fallback fields on
 * MainTabActivity that hold those counts until that tab exists.
 */
package com.priberio.ui.fragmenttabs;

import com.priberio.notificationsmanager.PushRegistrar;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.fragmenttabs.roottabactivity.NewsRootTabActivity;

final class CounterResetTask extends SafeRunnable {
    final CounterType counterType;
    final MainTabActivity activity;

    CounterResetTask(final MainTabActivity activity, CounterType counterType) {
        this.activity = activity;
        this.counterType = counterType;
    }

    @Override
    public final void safeRun() {
        NewsRootTabActivity newsRootTab = PushRegistrar.getInstance().getNewsActivity();
        if(counterType == CounterType.BOTTOM_COUNTER) {
            // The count is zeroed before updateBadge(false) hides the badge; both calls go to the
            // same counter object.
            this.activity.bottomCounter.setCount(0);
            this.activity.bottomCounter.updateBadge(false);
        }

        if(counterType == CounterType.CONVERSATIONS_COUNTERS) {
            if(newsRootTab != null) {
                newsRootTab.getInboxCounterBinder().setCount(0);
                newsRootTab.getInboxCounterBinder().updateBadge(false);
            }
            else {
                // With no news tab there is no binder to clear, so only the stored count is
                // zeroed.
                this.activity.conversationsCount = 0;
            }
        }

        if(counterType == CounterType.NOTIFICATIONS_COUNTER) {
            if(newsRootTab != null) {
                newsRootTab.getNotificationsCounterBinder().setCount(0);
                newsRootTab.getNotificationsCounterBinder().updateBadge(false);
            }
            else {
                this.activity.notificationsCount = 0;
            }
        }
    }
}

/*
 * On a click, logs whether any user was chosen to follow. If so, it sends one follow request
 * carrying every chosen user id, with a FollowUsersCallback that gets the same ids.
 */
package com.priberio.ui.openingmove;

import android.view.View;

import com.priberio.analytics.AnalyticsEvent;
import com.priberio.network.request.FollowUsersRequest;

import java.util.Iterator;
import java.util.TreeSet;

final class HeaderBackClickListener
implements View.OnClickListener
{
    final ImportFriendsFragment fragment;

    HeaderBackClickListener(ImportFriendsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        // Set to 1 only when followedUserIds is non-null and non-empty, and both branches below
        // test it. A null set therefore counts as no selection: it logs the skip event and sends
        // nothing.
        int hasSelection = 0;
        if (this.fragment.followedUserIds != null && this.fragment.followedUserIds.size() > 0) {
            hasSelection = 1;
        }
        if (hasSelection != 0) {
            this.fragment.logImportEvent(AnalyticsEvent.SIGNUP_FOLLOW_FRIENDS);
        } else {
            this.fragment.logEvent(AnalyticsEvent.SIGNUP_SKIP_FOLLOW_FRIENDS);
        }
        if (hasSelection != 0) {
            TreeSet<Long> treeSet = this.fragment.followedUserIds;
            // A TreeSet iterates in ascending order, so the ids come out sorted. For example, the
            // set {42, 7} gives [7, 42].
            long[] ids = new long[treeSet.size()];
            int index = 0;
            Iterator<Long> iterator = treeSet.iterator();
            while (iterator.hasNext()) {
                Long userId = iterator.next();
                int next = index + 1;
                ids[index] = userId.longValue();
                index = next;
            }
            new FollowUsersRequest(new FollowUsersCallback(this.fragment, ids), ids);
        }
    }
}

/*
 * Process-wide singleton that shows live-broadcast invitations one at a time on an attached
 * notifications bar, treating the list's last element as the current one. Showing one bumps
 * shownCount and schedules a delayed dismiss through InvitationHandler. When that dismiss fires
 * for the still-current invitation, dismissInvitation removes it, hides the bar and, if entries
 * remain, posts the next show after the configured gap. Steps that touch the bar are skipped while
 * no indicator is attached.
 */
package com.priberio.livebroadcast;

import android.os.Message;

import com.priberio.config.ConfigurationManager;
import com.priberio.ui.widget.newstoriesindicator.IndicatorState;
import com.priberio.ui.widget.newstoriesindicator.NotificationsBarIndicator;

import java.util.ArrayList;
import java.util.List;

public final class LiveInvitationQueue {

    private static LiveInvitationQueue instance;

    private long autoDismissMillis;
    private long betweenInvitationsMillis;
    /**
     * Incremented on each show and stamped into that show's dismiss message, which lets the
     * handler tell the current timer from stale ones.
     */
    private int shownCount;

    private Runnable showNextRunnable = new Runnable() {

        @Override
        public final void run() {
            if (invitationQueue.size() > 0) {
                showInvitation(invitationQueue.get(invitationQueue.size() - 1));
            }
        }
    };

    private Runnable dismissRunnable = new Runnable() {

        @Override
        public final void run() {
            dismissInvitation(true);
        }
    };

    private NotificationsBarIndicator notificationsBar;
    List<Invitation> invitationQueue;
    private InvitationHandler handler;
    private Message dismissMessage;

    private LiveInvitationQueue() {
        // 20000 ms and 3000 ms are the fallbacks passed to getLong for the auto-dismiss delay and
        // the gap between invitations.
        autoDismissMillis = ConfigurationManager.getInstance().getLong("NotificationsBar.AutoDismissInvitationTimeInMillis", 20000);
        betweenInvitationsMillis = ConfigurationManager.getInstance().getLong("NotificationsBar.TimeBetweenAdjacentInvitationInMillis", 3000);
        invitationQueue = new ArrayList<Invitation>();
        handler = new InvitationHandler(this);
    }

    public static LiveInvitationQueue getInstance() {
        if (instance == null) {
            instance = new LiveInvitationQueue();
        }
        return instance;
    }

    public final Runnable getDismissRunnable() {
        return dismissRunnable;
    }

    public final int getShownCount() {
        return shownCount;
    }

    private boolean hasIndicator() {
        return notificationsBar != null;
    }

    private synchronized void showInvitation(Invitation invitation) {
        // Without an attached bar nothing is counted or scheduled, and the invitation stays
        // queued.
        if (hasIndicator()) {
            shownCount++;
            notificationsBar.showLiveBroadcast(invitation, true);

            dismissMessage = new Message();
            dismissMessage.what = InvitationHandler.DISMISS_INVITATION;
            dismissMessage.arg1 = shownCount;
            handler.sendMessageDelayed(dismissMessage, autoDismissMillis);
        }
    }

    public final synchronized void dismissInvitation(boolean showNext) {
        if (invitationQueue.size() > 0) {
            // Removes the current (last) entry; the next one is shown only when showNext is true,
            // a bar is attached and entries remain.
            invitationQueue.remove(invitationQueue.size() - 1);
            if (hasIndicator() && invitationQueue.size() > 0 && showNext) {
                notificationsBar.postDelayed(showNextRunnable, betweenInvitationsMillis);
            }
        }
        if (hasIndicator()) {
            // The bar is dismissed only while it is in the live-broadcast state, so other
            // indicator states are left alone.
            if (notificationsBar.getState() == IndicatorState.NEW_LIVE_BROADCAST) {
                notificationsBar.dismiss(true);
            }
        }
    }

    public final synchronized Invitation getCurrentInvitation() {
        if (invitationQueue.size() > 0) {
            return invitationQueue.get(invitationQueue.size() - 1);
        }
        return null;
    }

    public final synchronized void attachIndicator(NotificationsBarIndicator indicator) {
        notificationsBar = indicator;
        // Re-shows the current invitation on a newly attached bar, passing false where
        // showInvitation passes true, without counting it or scheduling a dismiss.
        if (invitationQueue.size() != 0) {
            if (hasIndicator()) {
                notificationsBar.showLiveBroadcast(invitationQueue.get(invitationQueue.size() - 1), false);
            }
        }
    }

    /**
     * Drops every queued invitation and the bar; a dismiss message already pending then finds an
     * empty queue and no bar, so it does nothing.
     */
    public final void reset() {
        if (invitationQueue != null) {
            invitationQueue.clear();
        }
        this.notificationsBar = null;
    }

    public final void detachIndicator() {
        this.notificationsBar = null;
    }

    public final synchronized boolean hasInvitations() {
        return !invitationQueue.isEmpty();
    }
}

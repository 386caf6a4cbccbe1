/*
 * Runs delayed dismiss messages for LiveInvitationQueue on the handler's thread, acting only when
 * no newer invitation has been shown since the message was scheduled.
 */
package com.priberio.livebroadcast;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class InvitationHandler extends Handler {
    public static final int DISMISS_INVITATION = 0x1;

    /**
     * Held weakly, so a message that arrives once the queue is gone does nothing.
     */
    private final WeakReference<LiveInvitationQueue> ownerRef;

    public InvitationHandler(LiveInvitationQueue queue) {
        ownerRef = new WeakReference<LiveInvitationQueue>(queue);
    }

    @Override
    public final void handleMessage(Message msg) {
        LiveInvitationQueue queue = ownerRef.get();
        if (queue != null) {
            switch (msg.what) {
            case DISMISS_INVITATION:
                int arg = msg.arg1;
                // arg1 holds shownCount from when the message was scheduled: scheduled at 3, then
                // a fourth invitation shown, 3 != 4, so this stale message is ignored.
                if (arg == queue.getShownCount()) {
                    post(queue.getDismissRunnable());
                }
                break;
            }
        }
    }
}

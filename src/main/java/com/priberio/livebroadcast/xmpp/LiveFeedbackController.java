/*
 * Guards one live-feedback session for a post: a null post creates no session and makes start and
 * stop no-ops, and otherwise a listener is mandatory. The started flag makes a repeated start or
 * stop do nothing until the opposite call.
 */
package com.priberio.livebroadcast.xmpp;

import com.priberio.scheme.PriberioPost;

public final class LiveFeedbackController {

    private final LiveFeedbackSession session;
    private boolean started;

    public LiveFeedbackController(PriberioPost post, LiveFeedbackListener listener) {
        if (post == null) {
            session = null;
        } else {
            if (listener == null) {
                throw new IllegalArgumentException("Live feedback listener required");
            }
            session = new XmppLiveFeedback(post, listener);
        }
    }

    public final void start() {
        if (session != null && !started) {
            started = true;
            session.start();
        }
    }

    public final void stop() {
        if (session != null && started) {
            started = false;
            session.stop();
        }
    }
}

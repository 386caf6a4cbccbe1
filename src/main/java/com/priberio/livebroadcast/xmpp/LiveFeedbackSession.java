/*
 * Base for a live-feedback transport: it keeps the post and listener, and subclasses supply start
 * and stop.
 */
package com.priberio.livebroadcast.xmpp;

import com.priberio.scheme.PriberioPost;

public abstract class LiveFeedbackSession {

    protected final PriberioPost post;
    protected final LiveFeedbackListener listener;

    public LiveFeedbackSession(PriberioPost post, LiveFeedbackListener listener) {
        this.post = post;
        this.listener = listener;
    }

    public abstract void start();

    public abstract void stop();
}

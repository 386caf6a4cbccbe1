/*
 * Callbacks that XmppLiveFeedback fires from its dispatching thread, one per recognised payload;
 * list arguments are null when the payload has no matching array.
 */
package com.priberio.livebroadcast.xmpp;

import com.priberio.scheme.PriberioComment;
import com.priberio.scheme.PriberioUser;

import java.util.List;

public interface LiveFeedbackListener {

    void onFollowersLoaded(List<PriberioUser> followers);

    void onCommentsLoaded(List<PriberioComment> comments, int commentCount);

    void onViewCountChanged(int viewCount);

    void onLovesLoaded(List<PriberioUser> loves, int love_count);

    void onRepostsLoaded(List<PriberioUser> reposts, int repost_count);

    void onLiveEnded();
}

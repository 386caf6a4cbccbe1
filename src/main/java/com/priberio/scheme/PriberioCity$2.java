package com.priberio.scheme;

import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.conversation.controller.FetchingManager;
import com.priberio.network.request.Callback;
import com.priberio.network.response.ApiResult;
import com.priberio.session.UserSession;
import com.priberio.ui.listviewadapters.FollowCallback;

/**
 * Handles the answer to a follow request and updates the city and the current user's counters.
 */
class PriberioCity$2 implements Callback<ApiResult> {
	final PriberioCity city;
	final FollowCallback followCallback;
	PriberioCity$2(	final PriberioCity city, final FollowCallback followCallback) {
		this.city = city;
		this.followCallback = followCallback;
	}
	@Override
    public void onDone(ApiResult result) {
        if (result!=null && result.success) {
            AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.FOLLOW, new EventParam("object","city"));
            city.isFollowed = true;
            city.followersCount++;
            PriberioMe me = UserSession.getInstance().getMe();
            // Checked before incFollowingCount(), so the pause applies only when this is the
            // user's first followed channel.
            if ( me.getFollowingChannelsCount() == 0 ) {
                FetchingManager.getInstance().setPaused(true);
            }
            me.incFollowingCount();
        } else {
            // On failure the city goes back to not followed. Listeners always get the final state
            // through onFollowChanged.
            city.isFollowed = false;
            if (result != null) {
                followCallback.onFollowError(result.message);
            }
        }
        followCallback.onFollowChanged(city.isFollowed);
    }
}

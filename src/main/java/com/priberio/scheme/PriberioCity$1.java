package com.priberio.scheme;

import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.network.request.Callback;
import com.priberio.network.response.ApiResult;
import com.priberio.session.UserSession;
import com.priberio.ui.listviewadapters.FollowCallback;

/**
 * Handles the answer to an unfollow request and updates the city and the current user's counters.
 */
class PriberioCity$1 implements Callback<ApiResult>  {
	final PriberioCity city;
	final FollowCallback followCallback;
	PriberioCity$1(	final PriberioCity city, final FollowCallback followCallback) {
		this.city = city;
		this.followCallback = followCallback;
	}
	@Override
    public void onDone(ApiResult result) {
        if (result!=null && result.success) {
            AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.UNFOLLOW, new EventParam("object","city"));
            city.isFollowed = false;
            city.followersCount--;
            UserSession.getInstance().getMe().decFollowingCount();
        } else {
            // On failure the city goes back to followed, the state it had before the unfollow was
            // asked.
            city.isFollowed = true;
            if (result != null) {
                // A null result reports no error message, but onFollowChanged below still runs.
                followCallback.onFollowError(result.message);
            }
        }
        followCallback.onFollowChanged(city.isFollowed);
    }
}

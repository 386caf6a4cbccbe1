/*
 * Handles a broadcast response on the UI thread, reaching the adapter through a chain of owners:
 * ShowToSendCallback, then its SendHandler, then that handler's UserListAdapter. It first
 * dismisses the progress dialog in every case and then branches three ways: success, a null
 * response, or a response with success false. Only success leaves the screen; both failure paths
 * keep the screen and its selection as they are.
 */
package com.priberio.ui.listviewadapters;

import android.widget.Toast;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.database.DaoQueries;
import com.priberio.hashtagstats.CampaignEvent;
import com.priberio.hashtagstats.HashtagStatsTracker;
import com.priberio.network.request.BroadcastRequest;
import com.priberio.network.request.BroadcastResponse;
import com.priberio.scheme.PriberioChannel;
import com.priberio.scheme.PriberioHashtagCampaign;
import com.priberio.ui.Navigation;
import com.priberio.ui.SafeRunnable;

final class ShowToResultRunnable extends SafeRunnable {
	final ShowToSendCallback owner;
	final BroadcastResponse response;
	
	ShowToResultRunnable(final ShowToSendCallback owner, final BroadcastResponse response) {
		this.owner = owner;
		this.response = response;
	}

	@Override
	public final void safeRun() {
		owner.progressDialog.dismiss();
		if (response != null && response.success) {
			AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.SHARE_SHOWTO,new EventParam("object", owner.request.name));
			// Campaign counting happens only when the adapter's campaign name equals
			// BroadcastRequest.channelType. The channel is looked up by the campaign's time field,
			// and the count added is the number of selected items; for example, three selected
			// users add 3.
			if ((owner.owner.owner.campaign != null) && BroadcastRequest.channelType.equals(owner.owner.owner.campaign.name)) {
				final PriberioChannel channel = DaoQueries.getInstance().getChannel(owner.owner.owner.campaign.time);
				if (channel != null) {
					final PriberioHashtagCampaign currentCampaign = channel.getHashtagCampaign();
					if (currentCampaign != null) {
						HashtagStatsTracker.getInstance().trackCount(CampaignEvent.SHOWTO, currentCampaign.getId(), owner.owner.owner.selectedItems.size());
					}
				}
			}
			
			Navigation.showToastResource(owner.owner.owner.activity, R.string.show_to_success_msg, Toast.LENGTH_SHORT);
			// After a successful send, the activity goes back as if the back key were pressed.
			owner.owner.owner.activity.onBackPressed();
		} else if (response == null) {
			// A null response is logged with an empty error message and shown as a generic error
			// toast.
			AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.SHARE_SHOWTO_FAILED,new EventParam("object", owner.request.name),new EventParam("error_msg", ""));
			Navigation.showToastResource(owner.owner.owner.activity, R.string.show_to_error_msg, Toast.LENGTH_SHORT);
		} else {
			// A response that reports failure shows the response's own errorMessage, both in the
			// log and in the toast.
			AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.SHARE_SHOWTO_FAILED,new EventParam("object", owner.request.name),new EventParam("error_msg", response.errorMessage));
			Navigation.showToastText(owner.owner.owner.activity, response.errorMessage, Toast.LENGTH_SHORT);
		}
	}

}

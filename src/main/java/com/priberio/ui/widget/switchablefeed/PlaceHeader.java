/*
 * Header for a place's feed that adds a button opening the place's venue page to the channel
 * header. Both bind entry points cast to PriberioPlace and call bindPlace. bindPlace binds through
 * the base class first, then wires the venue button and shows it when the place has a venue id. A
 * follow click shows the loading overlay and calls followPlace with the shared listener; its
 * result updates the button and the followers count through findMostVisiblePosition. The class
 * also supplies the title, the default grid layout and the refresh analytics event.
 */
package com.priberio.ui.widget.switchablefeed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.base.BaseEntity2;
import com.priberio.base.FollowableEntity;
import com.priberio.config.ConfigurationManager;
import com.priberio.scheme.PriberioPlace;
import com.priberio.ui.Navigation;
import com.priberio.ui.binding.FeedType;

/***
*   
* Place header view.
* 
*/
public final class PlaceHeader extends ChannelHeaderBase {
	
	public PlaceHeader(Context context) {
		super(context);
	}

	public void bindFollowable(FollowableEntity target, boolean notify, boolean shouldGoToTop) {
		// target must be a PriberioPlace, or the cast throws.
		bindPlace((PriberioPlace)target, notify, shouldGoToTop);
	}

	@Override
	public void bind(BaseEntity2 target, boolean notify, boolean shouldGoToTop) {
		bindPlace((PriberioPlace)target, notify, shouldGoToTop);
	}

	private void bindPlace(PriberioPlace place, boolean notify, boolean shouldGoToTop) {
		super.bind(place, notify, shouldGoToTop);
		
		Button foursquareButton = ((Button)getHeaderView().findViewById(R.id.viewinfoursquare));
		
		foursquareButton.setOnClickListener(this);
		foursquareId = place.getFourSquareID();
		// An empty or null id leaves the button's visibility as it was.
		if (!(TextUtils.isEmpty(foursquareId))) {
			foursquareButton.setVisibility(View.VISIBLE);
		}	
	}

	private String foursquareId;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// break leaves the switch and reaches the follow code below; the other cases return.
			case R.id.follow_btn:
				break;
			case R.id.viewinfoursquare:
				// Any failure to start the activity, such as no app able to handle the view
				// intent, shows a long toast instead.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.foursquare.com/venue/" + foursquareId + "?ref=FOURSQUARE_REF_PLACEHOLDER"));
					getContext().startActivity(intent);
					return;
				} catch (Exception e) {
					Navigation.showToastResource((Activity) getContext(), R.string.no_component_found_to_handle_such_an_event, Toast.LENGTH_LONG);
					return;
				}
			default:
				super.onClick(v);
				return;
		}
		// A visible overlay means a follow request is still in progress, so repeat taps are
		// ignored.
		if (followOverlay.getVisibility() == View.GONE) {
			showFollowLoading();
			((PriberioPlace) entity).followPlace(listener);
		}
	}
	
	@Override
	protected void findMostVisiblePosition() {
		followersText.setText(String.valueOf(((PriberioPlace)entity).getFollowersCount()));
	}
	
	@Override
	protected void onHeaderBound() {
		//enable follow button
		if (((PriberioPlace)entity).isFollowedAvailable()) {
			// The button is only ever enabled here, once the place reports that its follow state
			// is available.
			followButton.setEnabled(true);
		}
	}
	
	@Override
	public void onFeedReset() {
		AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.LIST_REFRESH, new EventParam("view_type", "place_feed"),
				new EventParam("layout", listMode ? "list" : "grid"));
	}
	
	@Override
	protected boolean isDefaultListMode() {
		// Falls back to the grid when the key is missing.
		return ConfigurationManager.getInstance().getBoolean("DataSource." + FeedType.PLACE_FEED.name() + ".PreferredFeedPresentationIsList", false);
	}
	
	@Override
	protected String getTitle() {
		return ((PriberioPlace)entity).getName();
	}

}

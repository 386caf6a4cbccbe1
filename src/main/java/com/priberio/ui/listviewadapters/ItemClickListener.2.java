package com.priberio.ui.listviewadapters;

import android.view.View;

import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.analytics.FeedScreen;
import com.priberio.base.BaseEntity2;
import com.priberio.ui.Navigation;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

import java.util.List;

/**
 * Opens the user page of the entity at the position captured when the row was bound.
 */
final class ItemClickListener implements View.OnClickListener{
final List entityList;
final int position;
final FeedScreen source;
ItemClickListener(final List list,final int position1, final FeedScreen source1){
	super();
	entityList = list;
	position =position1;
	source = source1;
}
	@Override
	public final void onClick(final View v) {
		// Mark the search tab state as dismissed
		if(UserListAdapter2.tabState!=null){
		// Marks the search tab as dismissed before navigating, whichever mode is active.
		UserListAdapter2.tabState.dismissed = true;
		}
		// A non-zero static searchMode logs a search-result analytics event and opens the page
		// with a null source. Mode 0 passes the adapter's source instead.
		if(UserListAdapter2.searchMode != 0){
			AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.SEARCH_RESULT_SELECTED,new EventParam("object","user") );
			Navigation.openUserPage(((RootTabActivity) v.getContext()), ((BaseEntity2) entityList.get(position)).getId(),(FeedScreen) null);
			}else{

		Navigation.openUserPage(((RootTabActivity) v.getContext()), ((BaseEntity2) entityList.get(position)).getId(),source);
			}
	}

}

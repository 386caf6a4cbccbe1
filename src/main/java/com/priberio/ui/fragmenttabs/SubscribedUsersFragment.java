/*
 * Shows the list of subscribed users. onCreateView inflates the layout, binds a
 * SubscriptionsLoader under the name "subscriptions_list" to the pull-to-refresh list, and gives
 * the list a callback that hides the progress bar once the list reports progress hidden. Most of
 * the base feed hooks are empty or return null or false, and the list's own loader does the
 * loading. onTabsReady hides the top bar's action sheet, and onFeedLoaded logs a list-enter
 * analytics event under the same list name.
 */
package com.priberio.ui.fragmenttabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.network.request.NamedId;
import com.priberio.network.feed.SubscriptionsLoader;
import com.priberio.ui.binding.FeedRequest;
import com.priberio.ui.binding.FeedType;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.widget.pulltorefresh.PullToRefreshListOfSubscribedUsers;
import com.priberio.ui.widget.topbar.TopBarView2;

import java.util.List;

public class SubscribedUsersFragment extends BaseFeedFragment {
   
   /**
    * rootView is read only when the callback runs, so it must already have been set by
    * onCreateView.
    */
   ProgressHideCallback listener = new ProgressHideCallback() {
      @Override
      public void onProgressHidden() {
         rootView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
      }
   };
   
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      rootView = (ViewGroup)inflater.inflate(com.priberio.R.layout.snaptab_fragment_subscribed_users, container, false);
      PullToRefreshListOfSubscribedUsers pager = (PullToRefreshListOfSubscribedUsers)rootView.findViewById(com.priberio.R.id.list_of_users_container);
      // The page listener is set before the loader is bound, so a load that finishes during
      // binding can already hide the progress bar.
      pager.setPageListener(this.listener);
      pager.bindLoader(new SubscriptionsLoader(), "subscriptions_list");
      return rootView;
   }
   
   @Override
   protected View createHeaderView() {
      return new TopBarView2(getActivity());
   }
   
   @Override
   protected List<View> getPageViews() {
      return null;
   }
   
   @Override
   public FeedRequest getScreenInfo() {
      return new FeedRequest(FeedType.BLOCKED_USERS, 0);
   }

   @Override
   protected void onFeedLoaded() {
      AnalyticsTracker.getInstance();
      // Logs entering the list under the same name the loader was bound with.
      AnalyticsTracker.logEvent( AnalyticsEvent.LIST_ENTER, new EventParam( "list_name", "subscriptions_list"));
   }

   @Override
   protected void bindFeed() {
   }

   @Override
   protected void onTabChanged(int tab) {
   }

   @Override
   protected NamedId getCurrentChannelInfo() {
      return null;
   }

   @Override
   protected void refreshFeed() {
   }

   @Override
   protected boolean shouldShowNewItems() {
      return false;
   }

   @Override
   protected void onTabsReady() {
      // The cast requires the fragment to be hosted by a RootTabActivity; any other host throws
      // ClassCastException here.
      RootTabActivity a = (RootTabActivity) getActivity();
      a.getTopBar().hideActionSheet();
   }

   @Override
   protected String getFeedName() {
      return "subscriptions_screen";
   }

}

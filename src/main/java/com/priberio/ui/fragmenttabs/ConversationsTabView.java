/*
 * Wraps the inflated conversations layout in a frame and exposes its pull-to-refresh list.
 * Auto-refresh is switched on at construction because the first-load flag starts true. The first
 * onTabSelected call only clears the flag, and each later call passes the now false flag, so
 * auto-refresh is off from the second selection on. refresh makes the list notify its refresh
 * listener directly.
 */
package com.priberio.ui.fragmenttabs;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.priberio.R;
import com.priberio.ui.widget.pulltorefresh.PullToRefreshConversations;

public final class ConversationsTabView extends FrameLayout {
   private PullToRefreshConversations refreshView;
   private FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
   /** true until the tab has been selected for the first time */
   private boolean firstLoad = true;

   public ConversationsTabView(Context context) {
      super(context);
      LayoutInflater inflater = (LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
      // Inflated without a parent, so the frame gets its size only from layoutParams when it is
      // added below.
      FrameLayout frame = (FrameLayout) inflater.inflate(R.layout.snaptab_fragment_conversations, null);
      this.refreshView = (PullToRefreshConversations) frame.findViewById(R.id.pull_to_refresh_messages);
      this.addView(frame, this.layoutParams);
      this.refreshView.setAutoRefresh(firstLoad);
   }
   
   public final void onTabSelected() {
      if ( ! this.firstLoad) {
         // on later selections the flag is passed on again
         this.refreshView.setAutoRefresh(firstLoad);
      }
      this.firstLoad = false;
   }
   
   public final PullToRefreshConversations getRefreshView() {
      return this.refreshView;
   }
   
   public final void refresh() {
      this.refreshView.notifyRefreshListener();
   }

}

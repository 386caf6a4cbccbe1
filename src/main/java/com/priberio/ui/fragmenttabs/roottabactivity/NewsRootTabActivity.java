/*
 * Root activity of the "news" tab. It is the only tab here that shows the inbox and notification
 * counters. onCreate restyles and positions the two badge views and registers itself with
 * PushRegistrar. It then copies any nonzero counts already held by the current MainTabActivity
 * into the two CountBadge binders, which other code can get through the getters to update the
 * badges later. refreshFragment forwards a refresh to the first hosted
 * NotificationsConversationsTabFragment.
 */
package com.priberio.ui.fragmenttabs.roottabactivity;

import android.os.Bundle;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.global.GlobalContext;
import com.priberio.notificationsmanager.PushRegistrar;
import com.priberio.ui.fragmenttabs.CountBadge;
import com.priberio.ui.fragmenttabs.MainTabActivity;
import com.priberio.ui.fragmenttabs.NotificationsConversationsTabFragment;
import com.priberio.util2.DisplayUtils;

public class NewsRootTabActivity extends RootTabActivity {

	/**
	 * Set in onCreate; both fields point at the same views that the two binders look up by id.
	 */
	private TextView inboxCounter;
	private TextView notificationsCounter;

	/**
	 * Looks its view up on each getBadgeView call rather than caching it, so it finds the current
	 * view in this activity's layout.
	 */
	private CountBadge notificationsCounterBinder = new CountBadge() {

		private final NewsRootTabActivity activity = NewsRootTabActivity.this;

		@Override
		public TextView getBadgeView() {
			return (TextView) activity.findViewById(R.id.snap_tab_notifications_counter_notifications);
		}
	};

	private CountBadge inboxCounterBinder = new CountBadge() {

		// Keeps an explicit reference to the enclosing activity so getBadgeView can call its
		// findViewById.
		private final NewsRootTabActivity activity = NewsRootTabActivity.this;

		@Override
		public TextView getBadgeView() {
			return (TextView) activity.findViewById(R.id.snap_tab_inbox_counter_notifications);
		}
	};

	@Override
	public final String getFragmentClassName() {
		return NotificationsConversationsTabFragment.class.getName();
	}

	@Override
	protected final String getTabName() {
		return "news";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inboxCounter = (TextView) findViewById(R.id.snap_tab_inbox_counter_notifications);
		notificationsCounter = (TextView) findViewById(R.id.snap_tab_notifications_counter_notifications);

		// getDimension already returns pixels, so the unit must be COMPLEX_UNIT_PX; the default
		// scaled unit would scale the value a second time.
		notificationsCounter.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
				R.dimen.tinytabs_counters_text_size));
		inboxCounter.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
				R.dimen.tinytabs_counters_text_size));
		FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) notificationsCounter
				.getLayoutParams();
		// Places the notifications counter half a screen's shorter side in from the right edge,
		// plus a fixed distance. For example, with a shorterSidePx of 1080 and a dimension of 24
		// px, rightMargin = 540 + 24 = 564. The LayoutParams object is changed in place.
		params.rightMargin = DisplayUtils.shorterSidePx / 2
				+ getResources().getDimensionPixelSize(
						R.dimen.counter_messages_top_bar_item_distance_from_right_edge_screen);

		// Registers this activity with the push registrar, which can then reach this tab once it
		// exists.
		PushRegistrar.getInstance().setNewsActivity(this);
		// The current tab activity can be absent, so the counts are copied only when it is
		// non-null.
		MainTabActivity actvity = GlobalContext.getCurrentTabActivity();
		if(actvity != null){
			// A badge is set only for a positive count; with zero, the badge keeps the state its
			// view had in the layout.
			if (actvity.getConversationsCount() > 0) {
				inboxCounterBinder.setCount(actvity.getConversationsCount());
				inboxCounterBinder.updateBadge(true);
			}
			if (actvity.getNotificationsCount() > 0) {
				notificationsCounterBinder.setCount(actvity.getNotificationsCount());
				notificationsCounterBinder.updateBadge(true);
			}
		}
	}

	@Override
	protected final void refreshFragment() {
		// Assumes the first hosted fragment is a NotificationsConversationsTabFragment, and does
		// nothing while the fragments list is null.
		if (fragments != null)
			((NotificationsConversationsTabFragment) fragments.get(0)).refreshCurrentTab();
	}

	public final boolean hasSingleFragment() {
		// Reads fragments without a null check, unlike refreshFragment, so callers must use it
		// only after fragments exist.
		return fragments.size() == 1;
	}

	public final CountBadge getNotificationsCounterBinder() {
		return notificationsCounterBinder;
	}

	public final CountBadge getInboxCounterBinder() {
		return inboxCounterBinder;
	}
}

package com.priberio.ui.fragmenttabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priberio.R;
import com.priberio.conversation.controller.FetchingManager;
import com.priberio.global.GlobalContext;
import com.priberio.network.request.MarkNotificationsReadRequest;
import com.priberio.ui.binding.FeedRequest;
import com.priberio.ui.binding.FeedType;
import com.priberio.ui.widget.pulltorefresh.PullToRefreshListOfNotifications;
import com.priberio.ui.widget.topbar.SearchTopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of the News tab: page 0 lists the notifications, page 1 the conversations (inbox).
 */
public class NotificationsConversationsTabFragment extends BaseFeedFragment {

	/**
	 * Static, so a push that opens the tab can ask for the inbox before the fragment exists. It is
	 * cleared as soon as selectFirstTab consumes it.
	 */
	private static boolean pendingInbox;

	private PullToRefreshListOfNotifications notificationsList;
	private ConversationsTabView conversationsView;

	/**
	 * Picks the page the next opening of the tab shows: the inbox when true, the notifications
	 * otherwise.
	 */
	public static void selectInboxOnOpen(boolean inbox) {
		pendingInbox = inbox;
	}

	/**
	 * The notifications page reports the highest id it loaded: the server marks them read up to it
	 * and the News badges are cleared.
	 */
	private final PositionListener readListener = new PositionListener() {
		@Override
		public void onPositionChanged(long highestId) {
			postIdListener.onPositionChanged(highestId);
			new MarkNotificationsReadRequest(highestId);
			FetchingManager.getInstance().clearNotificationCount();
			MainTabActivity main = GlobalContext.getCurrentTabActivity();
			if (main != null) {
				main.runOnUiThread(new CounterResetTask(main, CounterType.BOTTOM_COUNTER));
				main.runOnUiThread(new CounterResetTask(main, CounterType.NOTIFICATIONS_COUNTER));
			}
		}
	};

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.snaptab_fragment_tab_news, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected final List<View> getPageViews() {
		List<View> pages = new ArrayList<View>();
		notificationsList = new PullToRefreshListOfNotifications(getActivity(), readListener);
		conversationsView = new ConversationsTabView(getActivity());
		pages.add(notificationsList);
		pages.add(conversationsView);
		return pages;
	}

	@Override
	protected final void selectFirstTab() {
		viewPager.setCurrentItem(pendingInbox ? 1 : 0, false);
		pendingInbox = false;
	}

	@Override
	protected final int[] getTabTitleIds() {
		return new int[] { R.string.tiny_tabs_titles_news_page_1st, R.string.tiny_tabs_titles_news_page_2nd };
	}

	@Override
	protected final View createHeaderView() {
		return new SearchTopBar(hostActivity);
	}

	@Override
	protected final void onTabsReady() {
	}

	@Override
	protected final void onTabChanged(final int index) {
		if (index == 1) {
			conversationsView.onTabSelected();
		}
	}

	/**
	 * Reloads the page on show: the notifications or the conversations.
	 */
	public final void refreshCurrentTab() {
		if (viewPager != null && viewPager.getCurrentItem() == 1) {
			conversationsView.refresh();
		} else if (notificationsList != null) {
			notificationsList.notifyRefreshListener();
		}
	}

	@Override
	protected final void refreshFeed() {
		refreshCurrentTab();
	}

	@Override
	protected final void bindFeed() {
	}

	@Override
	public final FeedRequest getScreenInfo() {
		boolean inbox = viewPager != null && viewPager.getCurrentItem() == 1;
		return new FeedRequest(inbox ? FeedType.ME_CONVERSATIONS : FeedType.ME_NOTIFICATIONS, 0, 0);
	}

	@Override
	protected final boolean shouldShowNewItems() {
		return false;
	}

	@Override
	protected final String getFeedName() {
		return "news";
	}
}

package com.priberio.ui.fragmenttabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.priberio.ui.widget.newstoriesindicator.NotificationsBarIndicator;

/**
 * Root fragment of the news tab, as NewsRootTabActivity names it. It holds the tab's page and its
 * new-items bar; the notification and conversation lists are the news part's.
 */
public class NotificationsConversationsTabFragment extends BaseTabFragment {

	/** The news tab on screen, if any. */
	private static NotificationsConversationsTabFragment shown;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = new FrameLayout(getActivity());
		return rootView;
	}

	@Override
	protected int[] getTabTitleIds() {
		return null;
	}

	@Override
	protected View createHeaderView() {
		return null;
	}

	@Override
	protected void onTabsReady() {
		shown = this;
	}

	@Override
	public void onDestroy() {
		if (shown == this) {
			shown = null;
		}
		super.onDestroy();
	}

	/**
	 * Shows or hides the bar that announces new items over the news tab.
	 */
	public static void showStoryBar(boolean show) {
		if (shown != null && shown.rootView != null) {
			NotificationsBarIndicator indicator = shown.getNotificationsBarIndicator();
			if (show) {
				indicator.showNewItems(true);
			} else {
				indicator.dismiss(true);
			}
		}
	}

	/**
	 * Called when the news tab is selected again: the tab's page is set up anew.
	 */
	public final void refreshCurrentTab() {
		if (rootView != null) {
			setupTabs();
		}
	}
}

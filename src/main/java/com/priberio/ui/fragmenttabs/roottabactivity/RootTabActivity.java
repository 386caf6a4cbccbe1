package com.priberio.ui.fragmenttabs.roottabactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.priberio.R;
import com.priberio.conversation.controller.FetchingManager;
import com.priberio.global.GlobalContext;
import com.priberio.network.conversation.RefreshListener;
import com.priberio.ui.fragmenttabs.ActivityThatCanHandleGalleryImageViews;
import com.priberio.ui.fragmenttabs.BaseTabFragment;
import com.priberio.ui.fragmenttabs.MainTabActivity;
import com.priberio.ui.fragmenttabs.PositionTracker;
import com.priberio.ui.widget.topbar.TopBar;
import com.priberio.view.ImageAnimationOnTopOfLayoutsView;
import com.priberio.ui.binding.FeedRequest;
import com.priberio.ui.bounds.TimedBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Content of one main tab: a top bar over a stack of fragments, the first of which is the tab's
 * root fragment named by getFragmentClassName(). Back closes the top fragment.
 */
public abstract class RootTabActivity extends ActivityThatCanHandleGalleryImageViews {
	protected List<Fragment> fragments;
	/** Layer over the tab where a picture flies between a list and its media page. */
	public ImageAnimationOnTopOfLayoutsView imageAnimationView;
	private TopBar topBar;
	private TabRefreshListener tabRefreshListener;
	private boolean myFeedShown;
	private TimedBounds transitionBounds;
	private boolean interactionEnabled = true;
	/** For each fragment of the stack, how many views the top bar held when it opened. */
	private final List<Integer> topBarDepths = new ArrayList<Integer>();

	public abstract String getFragmentClassName();

	protected abstract String getTabName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.root_tab_layout);
		topBar = (TopBar) findViewById(R.id.top_bar);
		imageAnimationView = (ImageAnimationOnTopOfLayoutsView) findViewById(R.id.image_animation_view);
		fragments = new ArrayList<Fragment>();
		TabStateHolder.lastTabTag = getTabName();
		openFragment(getFragmentClassName(), getIntent().getExtras());
	}

	/**
	 * The fragment is stacked over the current one, which is hidden.
	 */
	public final void openFragment(String className, Bundle arguments) {
		showFragment(className, arguments, true);
	}

	/**
	 * The fragment is stacked over the current one, which stays visible beneath it.
	 */
	public final void openOverlayFragment(String className, Bundle arguments) {
		showFragment(className, arguments, false);
	}

	private void showFragment(String className, Bundle arguments, boolean hideCurrent) {
		Fragment fragment = Fragment.instantiate(this, className, arguments);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (hideCurrent && !fragments.isEmpty()) {
			transaction.hide(fragments.get(fragments.size() - 1));
		}
		transaction.add(R.id.tabcontent, fragment, className);
		transaction.commitAllowingStateLoss();
		fragments.add(fragment);
		// The fragment's top bar content will stand above what the top bar holds now.
		topBarDepths.add(topBarContent().getChildCount());
	}

	/**
	 * Closes the top fragment, back to the one beneath; the root fragment stays.
	 */
	public final boolean closeCurrentFragment() {
		return closeCurrentFragment(true);
	}

	private boolean closeCurrentFragment(boolean setupRevealed) {
		if (fragments.size() < 2) {
			return false;
		}
		Fragment closed = fragments.remove(fragments.size() - 1);
		topBarDepths.remove(topBarDepths.size() - 1);
		Fragment revealed = fragments.get(fragments.size() - 1);
		getSupportFragmentManager().beginTransaction().remove(closed)
				.show(revealed).commitAllowingStateLoss();
		getSupportFragmentManager().executePendingTransactions();
		// Once the closed fragment is gone, the top bar drops what it (and the revealed one) put
		// there; the revealed fragment then sets its top bar, tabs and bars again.
		ViewGroup content = topBarContent();
		while (content.getChildCount() > topBarDepths.get(topBarDepths.size() - 1)) {
			content.removeViewAt(content.getChildCount() - 1);
		}
		if (setupRevealed && revealed instanceof BaseTabFragment) {
			((BaseTabFragment) revealed).setupTabs();
		}
		return true;
	}

	private ViewGroup topBarContent() {
		return (ViewGroup) topBar.findViewById(R.id.real_top_bar_container);
	}

	/**
	 * Closes every fragment above the tab's root fragment. The fragments revealed on the way set
	 * up no tabs: logout closes them once the user is gone, and the Me tab's need a signed-in user.
	 */
	public final void closeAllFragments() {
		while (closeCurrentFragment(false)) {
		}
	}

	/**
	 * Slim mode is the discover screen opened over the feed; leaving it closes that screen.
	 */
	public final void exitSlimMode() {
		closeCurrentFragment();
	}

	/**
	 * A screen a fragment opened through this activity (a request code without a fragment's index)
	 * answers to the fragment shown.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		BaseTabFragment current = getCurrentFragment();
		if ((requestCode & 0xffff0000) == 0 && current != null) {
			current.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The fragment shown may take Back itself (handleBackPressed: it closes its search bar, switches its
	 * layout back or runs its exit animation); else it closes.
	 */
	@Override
	public void onBackPressed() {
		BaseTabFragment current = getCurrentFragment();
		if (current != null && current.handleBackPressed()) {
			return;
		}
		if (!closeCurrentFragment()) {
			super.onBackPressed();
		}
	}

	public final BaseTabFragment getCurrentFragment() {
		if (fragments == null || fragments.isEmpty()) {
			return null;
		}
		Fragment current = fragments.get(fragments.size() - 1);
		return current instanceof BaseTabFragment ? (BaseTabFragment) current : null;
	}

	public final String getCurrentFragmentName() {
		return fragments.isEmpty() ? "" : fragments.get(fragments.size() - 1).getClass().getName();
	}

	@Override
	public BaseTabFragment getGalleryHandler() {
		return getCurrentFragment();
	}

	public final TopBar getTopBar() {
		return topBar;
	}

	public final void setTopBarContent(View content, int[] tabTitlesResIds) {
		setTopBarContent(content, tabTitlesResIds, null);
	}

	public final void setTopBarContent(View content, int[] tabTitlesResIds, List<View.OnClickListener> tabClickListeners) {
		topBar.setContent(content, tabTitlesResIds, tabClickListeners);
	}

	public final void setTopBarVisible(boolean visible) {
		topBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * The top bar's loading indicator runs while a search is in progress.
	 */
	public final void setSearchInProgress(boolean inProgress) {
		if (inProgress) {
			topBar.showLoadingIndicator();
		} else {
			topBar.dismissLoadingIndicator();
		}
	}

	/**
	 * Shows or hides the main tabs at the bottom of the screen.
	 */
	public static void setSnapTabsVisible(boolean visible) {
		MainTabActivity tabActivity = GlobalContext.getCurrentTabActivity();
		if (tabActivity != null) {
			tabActivity.setBottomTabsHidden(!visible);
		}
	}

	/**
	 * Selects a tab of the top bar.
	 */
	public final void setCurrentTab(int index) {
		topBar.selectTab(index);
	}

	public static void startFeedFetch(FeedRequest request, RefreshListener listener, PositionTracker positionTracker) {
		FetchingManager.getInstance().startFetching(request, listener, positionTracker, request.feedType);
	}

	/**
	 * The bounds a media page opens from and closes back to.
	 */
	public final void setClosingBounds(TimedBounds bounds) {
		transitionBounds = bounds;
	}

	public final TimedBounds getTransitionBounds() {
		return transitionBounds;
	}

	/**
	 * false makes the tab ignore touches.
	 */
	public final void setInteractionEnabled(boolean enabled) {
		interactionEnabled = enabled;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return interactionEnabled && super.dispatchTouchEvent(event);
	}

	/**
	 * Whether My Feed is the content this tab shows.
	 */
	public final void setMyFeedShown(boolean shown) {
		myFeedShown = shown;
	}

	/**
	 * While the slim discover screen stands in for My Feed (a fake tab), My Feed is not shown.
	 */
	public final void showFakeTab(boolean shown) {
		myFeedShown = !shown;
	}

	public final void setTabRefreshListener(TabRefreshListener listener) {
		tabRefreshListener = listener;
	}

	/**
	 * Called when the current tab is selected again.
	 */
	public final void refreshCurrent() {
		refreshFragment();
	}

	protected void refreshFragment() {
		if (tabRefreshListener != null) {
			tabRefreshListener.refresh();
		}
	}
}

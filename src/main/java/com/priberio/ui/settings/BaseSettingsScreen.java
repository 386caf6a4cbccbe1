/*
 * Hosts a settings layout inside the feed-fragment framework while turning its feed and tab
 * machinery into no-ops. onCreateView inflates the resource from getLayoutResId() into rootView.
 * getScreenInfo builds a SETTINGS_SCREEN request from 0 and the limit field. onTabHidden reads
 * that type to decide whether rootView is treated as a SettingsBaseLayout whose listeners are
 * reset before the base handling runs.
 */
package com.priberio.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priberio.ui.binding.FeedRequest;
import com.priberio.ui.binding.FeedType;
import com.priberio.ui.fragmenttabs.BaseFeedFragment;

import java.util.List;

public class BaseSettingsScreen extends BaseFeedFragment {

	/** The limit the settings screens put in their feed requests. */
	protected long limit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(getLayoutResId(), container, false);
		return rootView;
	}
	
	protected int getLayoutResId() {
		// Subclasses override this to supply their layout; 0 is never a valid Android resource id,
		// so inflating the base value fails.
		return 0;
	}
	
	@Override
	public final void onTabHidden() {
		// getScreenInfo yields SETTINGS_SCREEN unless a subclass overrides it, so by default this
		// branch runs and rootView must be a SettingsBaseLayout or the cast throws.
		if (getScreenInfo().feedType == FeedType.SETTINGS_SCREEN) {
			((SettingsBaseLayout) rootView).saveListener.reset();
			((SettingsBaseLayout) rootView).refreshListener.dismiss();
		}
		
		// The listeners are reset first, then the base class handles hiding.
		super.onTabHidden();
	}


	@Override
	protected final void refreshFeed() {
	}

	@Override
	protected View createHeaderView() {
		return null;
	}

	@Override
	public boolean hasTopBar() {
		return false;
	}

	protected final void onFeedStart() {
	}

	@Override
	protected final void bindFeed() {
	}

	@Override
	public FeedRequest getScreenInfo() {
		return new FeedRequest(FeedType.SETTINGS_SCREEN, 0L, limit);
	}

	@Override
	public final boolean hasSnapTabs() {
		return false;
	}

	@Override
	protected final void onTabChanged(int page) {
	}

	@Override
	protected final void onTabsReady() {
	}

	@Override
	protected final List<View> getPageViews() {
		return null;
	}

	@Override
	public final boolean handleBackPressed() {
		return false;
	}
	
	@Override
	protected final void onFeedLoaded() {
	}

	@Override
	protected final String getFeedName() {
		return "settings_screen";
	}

	@Override
	protected final boolean shouldShowNewItems() {
		return false;
	}
}

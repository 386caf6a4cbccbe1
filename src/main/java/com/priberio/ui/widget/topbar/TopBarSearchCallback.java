/*
 * Receives search outcomes from a search bar: a loading-state change when a response has no items,
 * otherwise the result lists.
 */
package com.priberio.ui.widget.topbar;

import com.priberio.scheme.PriberioChannel;
import com.priberio.scheme.PriberioCity;
import com.priberio.scheme.PriberioPlace;
import com.priberio.scheme.PriberioUser;
import com.priberio.ui.fragmenttabs.search.PostSearchItem;

import java.util.List;

public interface TopBarSearchCallback {
	
	void onLoadingChanged(final boolean isLoading);
	/**
	 * Callers may pass null for lists their request does not produce.
	 */
	void onSearchResults(final List<PostSearchItem> sections, final List<PriberioUser> users, final List<PriberioChannel> channels, final List<PriberioPlace> places, final List<PriberioCity> cities);
}

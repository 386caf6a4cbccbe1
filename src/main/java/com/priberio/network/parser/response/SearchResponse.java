package com.priberio.network.parser.response;

import com.priberio.network.request.ParsedResponse;
import com.priberio.scheme.PriberioChannel;
import com.priberio.scheme.PriberioCity;
import com.priberio.scheme.PriberioPlace;
import com.priberio.scheme.PriberioUser;
import com.priberio.ui.fragmenttabs.search.PostSearchItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of a search (com.priberio.network.response.SearchResult): what was found, by kind.
 */
public abstract class SearchResponse extends ParsedResponse {

	/** Whether the search was answered without anything new. */
	public boolean refreshed;

	public abstract List<PostSearchItem> getTabs();

	public abstract List<PriberioUser> getUsers();

	public abstract List<PriberioChannel> getChannels();

	public abstract List<PriberioPlace> getPlaces();

	public abstract List<PriberioCity> getCities();

	/** Everything found, of all kinds. */
	public final List<Object> getItems() {
		List<Object> items = new ArrayList<Object>();
		for (List<?> list : new List<?>[] { getTabs(), getUsers(), getChannels(), getPlaces(), getCities() }) {
			if (list != null) {
				items.addAll(list);
			}
		}
		return items;
	}
}

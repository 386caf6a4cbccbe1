package com.priberio.network.parser.response;

import com.priberio.network.request.ParsedResponse;
import com.priberio.scheme.PriberioChannel;
import com.priberio.scheme.PriberioCity;
import com.priberio.scheme.PriberioPlace;
import com.priberio.scheme.PriberioUser;
import com.priberio.ui.fragmenttabs.search.PostSearchItem;

import java.util.Arrays;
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

	/** The answer's lists, one per kind (null where nothing of it was found): an answered search with no hits still has them. */
	public final List<List<?>> getItems() {
		return Arrays.<List<?>>asList(getTabs(), getUsers(), getChannels(), getPlaces(), getCities());
	}
}

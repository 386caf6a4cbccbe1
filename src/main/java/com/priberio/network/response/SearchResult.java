/*
 * Bundles a search query with its result lists: post tabs, users, channels, cities and tags. All
 * fields are final and set once. The lists are kept as passed, so every getter hands back the
 * caller's original reference.
 */
package com.priberio.network.response;

import com.priberio.network.parser.response.SearchResponse;
import com.priberio.scheme.PriberioChannel;
import com.priberio.scheme.PriberioCity;
import com.priberio.scheme.PriberioPlace;
import com.priberio.scheme.PriberioUser;
import com.priberio.ui.fragmenttabs.search.PostSearchItem;

import java.util.List;

public final class SearchResult extends SearchResponse
{
	private final String query;
	private final List<PostSearchItem> tabs;
	private final List<PriberioUser> users;
	private final List<PriberioChannel> channels;
	private final List<PriberioPlace> places;
	private final List<PriberioCity> cities;
	private final List<String> tags;
	
	/**
	 * Parameter order is query, tabs, users, channels, cities, then tags, which differs from the
	 * field order.
	 */
	public SearchResult(String query, List<PostSearchItem> tabs, List<PriberioUser> users,
						List<PriberioChannel> channels, List<PriberioCity> cities,
						List<String> tags)
	{
		this.query = query;
		this.tabs = tabs;
		this.users = users;
		this.channels = channels;
		this.places = null;
		this.cities = cities;
		this.tags = tags;
	}
	
	public final List<String> getTags(){
		return this.tags;
	}
	
	public final List<PriberioCity> getCities(){
		return this.cities;
	}
	
	public final List<PostSearchItem> getTabs()
	{
		return this.tabs;
	}
	
	public final List<PriberioUser> getUsers()
	{
		return this.users;
	}
	
	public final List<PriberioChannel> getChannels()
	{
		return this.channels;
	}
	
	public final List<PriberioPlace> getPlaces()
	{
		return this.places;
	}
	
	public final String getQuery()
	{
		return this.query;
	}
}

/*
 * Holds a looked-up location's id, name, address and coordinates, along with lists of place items
 * and groups. All fields are final and set once, and the lists are stored as passed. Being
 * Serializable, it needs serializable list elements when written out.
 */
package com.priberio.network.response;

import com.priberio.network.places.LongStringPair;
import com.priberio.network.places.PlaceInfo;
import com.priberio.network.request.ParsedResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class LocationResult extends ParsedResponse implements Serializable {
	public final ArrayList<PlaceInfo> items;
	public final List<LongStringPair> groups;
	public final String id;
	public final String name;
	public final String address;
	public final double latitude;
	public final double longitude;

	/**
	 * Takes groups before items, the reverse of the field order.
	 */
	public LocationResult(List<LongStringPair> groups,ArrayList<PlaceInfo> items, String id, String name, String address, double latitude, double longitude) {
		this.items = items;
		this.groups = groups;
		this.longitude = longitude;
		this.latitude = latitude;
		this.id = id;
		this.name = name;
		this.address = address;
	}
}

package com.priberio.network.places;

import java.io.Serializable;

/**
 * PlaceInfo.java
 * Place information with location details
 */
public final class PlaceInfo implements Serializable {
	private String name;
	private String id;
	private String iconUrl;
	private int rank;
	private double latitude;
	private double longitude;
	private final boolean open;
	private final boolean verified;
	
	
	/**
	 * Only open and verified are final, but no field here has a setter, so the whole object is
	 * fixed after construction.
	 */
	public PlaceInfo(String name, String id, String iconUrl, int rank, double latitude, double longitude, boolean open, boolean verified) {
		
		this.name = name;
		this.id = id;
		this.longitude=longitude;
		this.latitude=latitude;
		this.iconUrl = iconUrl;
		this.rank = rank;
		this.open = open;
		this.verified = verified;
		
	}
	
	
	/**
	 * @return the iconUrl, or a default icon when none is set
	 */
	public final String getIconUrl() {
		// A null iconUrl yields a fixed default icon address, so this getter never returns null.
		// An empty string is returned as it is.
		if( iconUrl == null ) return "http://www.app.example/images/place_icon_gray.png";
		return iconUrl;
	}
	/**
	 * @return the latitude
	 */
	public final double getLatitude() {
		return latitude;
	}
	/**
	 * @return the longitude
	 */
	public final double getLongitude() {
		return longitude;
	}
	/**
	 * @return the id
	 */
	public final String getId() {
		return id;
	}
	/**
	 * @return the name
	 */
	public final String getName() {
		return name;
	}


	/**
	 * @return the value passed to the constructor as open
	 */
	public final boolean isVerified() {
		return open;
	}


	/**
	 * @return the value passed to the constructor as verified
	 */
	public final boolean isOpen() {
		return verified;
	}
}

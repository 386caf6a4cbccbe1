package com.priberio.network.places;

import java.io.Serializable;

/**
 * LongStringPair.java
 * A numeric id together with a label
 */
public final class LongStringPair implements Serializable{
	/**
	 * Both fields are final, so a pair never changes after it is built.
	 */
	public final long id;
	public final String label;
	
	public LongStringPair(long id, String label) {
		super();
		this.id = id;
		this.label = label;
	}
}

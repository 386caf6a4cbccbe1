/*
 * Pairs an id with a name; the constructor takes the name first.
 */
package com.priberio.network.request;

public final class NamedId {
	public long id;
	public String name;

	public NamedId(String name, long id) {
		this.id = id;
		this.name = name;
	}
}

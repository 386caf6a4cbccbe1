package com.priberio.network.request;

/**
 * Callback that keeps an id along with it.
 */

public abstract class IdentifiedCallback<T extends ParsedResponse> implements
		Callback<T> {
	/**
	 * Final, so the id stays the one given at construction.
	 */
	public final long id;

	public IdentifiedCallback(long id) {
		this.id = id;
	}
}

/*
 * Single-method listener that receives a request's parsed result, or null.
 */
package com.priberio.network.request;

public interface Callback<T extends ParsedResponse> {
	public void onDone(T r);
}

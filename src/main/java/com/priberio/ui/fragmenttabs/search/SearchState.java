/*
 * Mutable dismissed flag that the search fragment and its result adapters share by reference.
 */
package com.priberio.ui.fragmenttabs.search;

public final class SearchState {
    public boolean dismissed;
}

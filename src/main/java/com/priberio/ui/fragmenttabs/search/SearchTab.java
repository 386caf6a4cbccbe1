/*
 * Kinds of search result tab; the fragment arranges them in its own fixed order.
 */
package com.priberio.ui.fragmenttabs.search;

enum SearchTab {
    POSTS, USERS, CHANNELS, PLACES, CITIES
}

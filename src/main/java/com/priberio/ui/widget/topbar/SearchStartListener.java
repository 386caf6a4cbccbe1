/*
 * Callback a search bar invokes right before sending a search request.
 */
package com.priberio.ui.widget.topbar;

public interface SearchStartListener {

	void onSearchStarted();
}

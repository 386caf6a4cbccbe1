/*
 * Contract for views or helpers that can reload their contents on demand.
 */
package com.priberio.ui.settings;

public interface Refreshable {
	void refresh();
}

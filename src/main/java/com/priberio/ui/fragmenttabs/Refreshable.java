/*
 * Contract for an object that can be told to refresh itself.
 */
package com.priberio.ui.fragmenttabs;

public interface Refreshable {
	void refresh();
}

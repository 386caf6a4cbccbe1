/*
 * Contract for objects that can return to their initial state.
 */
package com.priberio.ui.settings;

public interface Resettable {

	void reset();
}

/*
 * Contract for an object that can be reset to a starting state.
 */
package com.priberio.ui.fragmenttabs;

public interface Resettable {
	public void reset();
}

package com.priberio.base;

/**
 * Refreshable.java Refreshable interface for adapter to execute refresh code
 */
public interface Refreshable {
	/**
	 * Takes no arguments and returns nothing, so implementations must handle their own failures.
	 */
	void refresh();
}

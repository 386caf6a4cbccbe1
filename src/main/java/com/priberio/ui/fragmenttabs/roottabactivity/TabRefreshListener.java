/*
 * Callback contract with a single no-argument refresh method, for code that asks a tab to reload.
 */
package com.priberio.ui.fragmenttabs.roottabactivity;

public interface TabRefreshListener {

	public void refresh();
}

/*
 * Callback that is told a visibility change as a single boolean.
 */
package com.priberio.ui.fragmenttabs;

public interface VisibilityListener {
	void onVisibilityChanged(boolean visible);
}

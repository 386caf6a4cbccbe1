/*
 * Single-method contract for objects that callers can dismiss.
 */
package com.priberio.ui.settings;

public interface Dismissable {
	void dismiss();
}

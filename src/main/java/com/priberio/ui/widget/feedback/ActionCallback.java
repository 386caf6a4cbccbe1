/*
 * No-argument callback; the feedback fragment uses one to re-enable comment sending.
 */
package com.priberio.ui.widget.feedback;

public interface ActionCallback {
	public void onAction();
}

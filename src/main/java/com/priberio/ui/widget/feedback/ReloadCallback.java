/*
 * Serializable base for callbacks bound to a feedback fragment, letting them travel inside a
 * Bundle.
 */
package com.priberio.ui.widget.feedback;

import java.io.Serializable;

public abstract class ReloadCallback implements Serializable {

	final FeedbackFragment owner;
	
	public ReloadCallback(final FeedbackFragment fragment) {
		owner = fragment;
	}
	
	public abstract void run();
	
}

/*
 * Receiver for messages given either as a string resource id or as text.
 */
package com.priberio.ui.widget.switchablefeed;

/**
 * 
 *	@description shows messages
 */

public interface MessageSink {
	void showMessage(int strResId);
	void showMessage(String msg);
}
